package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineritePickaxeItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Pickaxe of a configured tier: pickaxe attributes, a per-tier default color and
 * enchantability, the tier tooltip and the tier's on_hit effects.
 */
public class TieredPickaxeItem extends ShineritePickaxeItem {
    /** Default tint of this item. */
    private final int defaultColor;
    /**
     * Per-tier enchantability answered from
     * {@code Item.getEnchantmentValue()}.
     */
    private final int enchantValue;

    /**
     * Tier definition driving the tooltip and on_hit effects; separate from the Tier passed to the
     * constructor.
     */
    private final TierDefinition tier;

    public TieredPickaxeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties,
                             int defaultColor, int enchantValue, TierDefinition owner) {
        // The int damage modifier widens to float for pickaxeAttributes; attributes are built before
        // the parent constructor runs.
        super(tier, properties.attributes(pickaxeAttributes(tier, attackDamageModifier, attackSpeedModifier)));
        this.defaultColor = defaultColor;
        this.enchantValue = enchantValue;
        this.tier = owner;
    }

    /** Pickaxe attribute modifiers for the given tier and modifiers. */
    private static ItemAttributeModifiers pickaxeAttributes(Tier tier, float attackDamageModifier, float attackSpeedModifier) {
        return PickaxeItem.createAttributes(tier, attackDamageModifier, attackSpeedModifier);
    }

    public int getDefaultColor() {
        return defaultColor;
    }


    @Override
    public int getEnchantmentValue() {
        // Per-tier value given at construction.
        return enchantValue;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Tier lines come after the parent's tooltip lines.
        TierTooltip.add(tier, stack, tooltip);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent hit runs first and its result is returned unchanged; on_hit effects never
        // alter it.
        boolean result = super.hurtEnemy(stack, target, attacker);
        // Effects that fail the strength test or their random roll are skipped for this hit.
        TierHitEffects.apply(tier, target, attacker, stack);
        return result;
    }
}

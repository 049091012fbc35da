package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineriteAxeItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Axe of a configured tier: axe attributes, a per-tier default color and enchantability,
 * the tier tooltip and the tier's on_hit effects.
 */
public class TieredAxeItem extends ShineriteAxeItem {
    /** Default tint of this item. */
    private final int defaultColor;
    /** Per-tier enchantability answered from {@code Item.getEnchantmentValue()}. */
    private final int enchantValue;

    /**
     * Tier definition driving the tooltip and on_hit effects; separate from the Tier passed to the
     * constructor.
     */
    private final TierDefinition tier;

    public TieredAxeItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Properties properties,
                         int defaultColor, int enchantValue, TierDefinition owner) {
        // Axe attributes are set on the properties before they reach the parent constructor.
        super(tier, properties.attributes(axeAttributes(tier, attackDamageModifier, attackSpeedModifier)));
        this.defaultColor = defaultColor;
        this.enchantValue = enchantValue;
        this.tier = owner;
    }

    /** Axe attribute modifiers for the given tier and modifiers. */
    private static ItemAttributeModifiers axeAttributes(Tier tier, float attackDamageModifier, float attackSpeedModifier) {
        return AxeItem.createAttributes(tier, attackDamageModifier, attackSpeedModifier);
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
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Tier lines are appended after the parent's tooltip lines.
        TierTooltip.add(tier, stack, tooltip);
    }

    /** Runs the normal hit, then the tier's on_hit effects. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent hit runs first and its result is returned unchanged; the on_hit effects never
        // alter it.
        boolean result = super.hurtEnemy(stack, target, attacker);
        // apply() returns early on a null tier or a null or removed target.
        TierHitEffects.apply(tier, target, attacker, stack);
        return result;
    }
}

/*
 * Defines a tier's sword: its attack modifiers come from SwordItem.createAttributes, and it
 * carries a per-tier default color and enchantability, the tier tooltip and the tier's on_hit
 * effects. The tier definition given at construction feeds both TierTooltip and TierHitEffects. A
 * hit runs the parent sword logic first, then the effects.
 */
package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.item.shinerite.ShineriteSwordItem;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Sword of a configured tier: sword attributes, a per-tier default color and
 * enchantability, the tier tooltip and the tier's on_hit effects.
 */
public class TieredSwordItem extends ShineriteSwordItem {
    /**
     * Exposed through getDefaultColor; enchantValue is what getEnchantmentValue reports in place
     * of the tier's own value.
     */
    private final int defaultColor;
    private final int enchantValue;
    /**
     * A null definition makes TierHitEffects.apply return without applying anything.
     */
    private final TierDefinition tier;

    public TieredSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties,
                           int defaultColor, int enchantValue, TierDefinition owner) {
        // The attributes are built by a static helper because instance state can't be touched
        // before super runs; the int damage modifier widens to float on the way in.
        super(tier, properties.attributes(swordAttributes(tier, attackDamageModifier, attackSpeedModifier)));
        this.defaultColor = defaultColor;
        this.enchantValue = enchantValue;
        this.tier = owner;
    }

    /** Sword attribute modifiers for the given tier and modifiers. */
    private static ItemAttributeModifiers swordAttributes(Tier tier, float attackDamageModifier, float attackSpeedModifier) {
        return SwordItem.createAttributes(tier, attackDamageModifier, attackSpeedModifier);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantValue;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        TierTooltip.add(tier, stack, tooltip);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent result is returned as is; TierHitEffects.apply also skips a target that is
        // already removed.
        boolean result = super.hurtEnemy(stack, target, attacker);
        TierHitEffects.apply(tier, target, attacker, stack);
        return result;
    }
}

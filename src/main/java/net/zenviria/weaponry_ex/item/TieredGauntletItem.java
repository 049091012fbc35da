/*
 * Defines a tier's gauntlet as a plain dyeable item. Its main-hand attack modifiers come from
 * ModUtils.mainhand, using the given damage and a fixed -2.4 speed value. Its tooltip adds the
 * tier's lines from TierTooltip. Each hit plays a gauntlet sound, then passes the hit to
 * TierHitEffects, which applies the tier's on_hit effects. TierHitEvents calls this same hurtEnemy
 * when a mob lands a direct hit, so gauntlets held by mobs also play the sound and fire the
 * effects.
 */
package net.zenviria.weaponry_ex.item;

import java.util.List;

import net.zenviria.weaponry.dyeable.IDyeableItem;
import net.zenviria.weaponry.util.ModUtils;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierHitEffects;
import net.zenviria.weaponry_ex.tooltip.TierTooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Gauntlet of a configured tier: main-hand attack attributes, a per-tier default color and
 * enchantability, a hit sound, the tier tooltip and the tier's on_hit effects.
 */
public class TieredGauntletItem extends Item implements IDyeableItem {
    /**
     * Sound id passed to ModUtils.playSound on each hit where both the target and the attacker are
     * present.
     */
    private static final String HIT_SOUND = "zenviria_weaponry:gauntlet_hit";
    private final int defaultColor;
    /**
     * Per-tier enchantability answered from
     * {@code Item.getEnchantmentValue()}.
     */
    private final int enchantValue;

    private final float attackDamage;
    private final TierDefinition tier;

    public TieredGauntletItem(Properties properties, float attackDamage, int defaultColor, int enchantValue,
                              TierDefinition owner) {
        // The modifiers have to be attached to the properties inside the super call, before any
        // field is assigned, so only the constructor arguments can feed them.
        super(properties.attributes(ModUtils.mainhand(attackDamage, -2.4F)));
        this.attackDamage = attackDamage;
        this.defaultColor = defaultColor;
        this.enchantValue = enchantValue;
        this.tier = owner;
    }

    public int getDefaultColor() {
        return defaultColor;
    }


    @Override
    public int getEnchantmentValue() {
        return enchantValue;
    }


    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false stops the re-equip animation whenever the held stack is replaced or its
        // data changes, even across a slot change.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        TierTooltip.add(tier, stack, tooltip);
    }

    /** Runs the normal hit, plays the gauntlet hit sound, then the tier's on_hit effects. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent result is kept and returned unchanged; the sound and the effects below never
        // alter it.
        boolean result = super.hurtEnemy(stack, target, attacker);
        // A hit missing either entity skips only the sound; TierHitEffects.apply still runs,
        // returns early for a null target and uses the target's random source when the attacker is
        // null.
        if (target != null && attacker != null) {
            ModUtils.playSound(target, HIT_SOUND);
        }
        TierHitEffects.apply(tier, target, attacker, stack);
        return result;
    }

}

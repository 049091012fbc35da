/*
 * Heals the attacker by a fixed amount of health on each hit, and shows that heal in the tooltip
 * as hearts in light purple.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

public class LifestealHit extends HitEffect {
    public float amount = 2.0F;

    public float hearts() {
        // Health points are halved into hearts, two points to a heart, so the default 2.0 reads as
        // 1. A negative amount clamps to 0.
        return Math.max(0.0F, this.amount) / 2.0F;
    }

    public boolean canDescribe() {
        return this.amount > 0.0F;
    }

    public void describe(List<Component> lore) {
        if (!this.canDescribe()) return;
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.heals_for", Component.translatable("zenviria_weaponry_ex.on_hit.hearts", Component.literal(amount(this.hearts())))).withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    public void apply(LivingEntity target, LivingEntity attacker, RandomSource random) {
        // With no attacker, or one that has died, nobody is healed.
        if (this.amount <= 0.0F || attacker == null || !attacker.isAlive()) return;
        attacker.heal(this.amount);
    }
}

/*
 * Pushes a struck living entity upward by adding power to its vertical velocity, and describes
 * that push as an aqua tooltip line. Zero or negative power turns off both the tooltip and the
 * push.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LaunchHit extends HitEffect {
    public float power = 1.0F;

    public boolean canDescribe() {
        return this.power > 0.0F;
    }

    public void describe(List<Component> lore) {
        if (!this.canDescribe()) return;
        lore.add(Component.translatable("zenviria_weaponry_ex.on_hit.launches", Component.literal(amount(this.power))).withStyle(ChatFormatting.AQUA));
    }

    public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
        if (this.power <= 0.0F) return;
        Vec3 motion = target.getDeltaMovement();
        // Only the y component changes, so the push stacks on any motion already under way: with
        // power 1.0, a target moving at y 0.2 leaves at 1.2.
        target.setDeltaMovement(motion.x, motion.y + this.power, motion.z);
        // Marking the entity hurt makes the server resend its velocity, so clients see the new
        // motion.
        target.hurtMarked = true;
    }
}

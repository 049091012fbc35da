/*
 * On-hit effect that knocks the target back with the given power along a horizontal unit
 * direction. With an attacker, the direction runs from the attacker toward the target. The code
 * picks a random angle instead when there is no attacker or when the two stand at almost the same
 * x and z.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Hit effect: push the target away from the attacker by {@code power} (random direction if unattributable). */
public class KnockbackHit extends HitEffect {

  public float power = 0.6F;

  @Override
  public boolean canDescribe() {
    return power > 0F;
  }

  @Override
  public void describe(List<Component> lines) {
    if (!canDescribe()) {
      return;
    }
    lines.add(
        Component.translatable("zenviria_weaponry_ex.on_hit.knocks_back", Component.literal(amount(power)))
            .withStyle(ChatFormatting.AQUA));
  }

  @Override
  public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
    if (power <= 0F) {
      return;
    }
    double dx;
    double dz;
    if (attacker == null) {
      double angle = random.nextDouble() * Math.PI * 2d;
      dx = Math.cos(angle);
      dz = Math.sin(angle);
    } else {
      Vec3 away = target.position().subtract(attacker.position());
      double length = Math.sqrt(away.x * away.x + away.z * away.z);
      // A horizontal offset under 1e-4 is too small to divide by safely, so a random angle is
      // used, as in the no-attacker case.
      if (length < 1.0E-4) {
        double angle = random.nextDouble() * Math.PI * 2d;
        dx = Math.cos(angle);
        dz = Math.sin(angle);
      } else {
        // Example: an x/z offset of (3, 4) has length 5, which gives dx 0.6 and dz 0.8.
        dx = away.x / length;
        dz = away.z / length;
      }
    }
    // knockback pushes away from the direction it is given, so the vector is negated. An attacker
    // at x=0 and a target at x=3 give dx=1, and passing -1 moves the target toward +x.
    target.knockback(power, -dx, -dz);
  }
}

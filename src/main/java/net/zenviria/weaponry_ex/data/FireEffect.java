/*
 * On-hit effect that sets the target burning. ticks is the configured length and is exposed
 * through hasDuration and duration. Both the tooltip and the ignition use the whole seconds from
 * seconds().
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/** Hit effect: set the target on fire for {@code ticks} ticks, rounded to whole seconds. */
public class FireEffect extends HitEffect {

  public int ticks = 100;

  @Override
  public boolean hasDuration() {
    return true;
  }

  @Override
  public int duration() {
    return ticks;
  }

  public int seconds() {
    // Rounds ticks / 20 to the nearest second with a floor of 1. So 100 ticks gives 5, 30 ticks
    // gives 2 (1.5 rounds up), and 5 ticks gives 1 rather than 0.
    return Math.max(1, Math.round(ticks / 20f));
  }

  @Override
  public boolean canDescribe() {
    return ticks > 0;
  }

  @Override
  public void describe(List<Component> lines) {
    if (!canDescribe()) {
      return;
    }
    lines.add(
        Component.translatable(
                "zenviria_weaponry_ex.on_hit.inflicts_for",
                Component.translatable("zenviria_weaponry_ex.on_hit.fire"),
                Component.translatable(
                    "zenviria_weaponry_ex.on_hit.seconds", Component.literal(String.valueOf(seconds()))))
            .withStyle(ChatFormatting.RED));
  }

  @Override
  public void apply(LivingEntity target, LivingEntity attacker, RandomSource random) {
    // Non-positive ticks must be rejected here, because seconds() alone would still return 1 for
    // them.
    if (ticks <= 0) {
      return;
    }
    target.igniteForSeconds(seconds());
  }
}

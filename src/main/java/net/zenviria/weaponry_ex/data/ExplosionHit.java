/*
 * On-hit effect that sets off an explosion of the given power at the target's position, with the
 * attacker as its source. breaks_blocks chooses between block interaction and none. The tooltip
 * line appears only while power is positive, which matches the guard in apply.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Hit effect: summon an explosion at the target, optionally breaking blocks. */
public class ExplosionHit extends HitEffect {

  public float power = 3F;
  public boolean breaks_blocks = false;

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
        Component.translatable(
                "zenviria_weaponry_ex.on_hit.summons",
                Component.translatable("zenviria_weaponry_ex.on_hit.explosion"))
            .withStyle(ChatFormatting.DARK_RED));
  }

  @Override
  public void apply(LivingEntity target, LivingEntity attacker, RandomSource random) {
    if (power <= 0F) {
      return;
    }
    Level.ExplosionInteraction interaction =
        breaks_blocks ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;
    target
        .level()
        .explode(
            attacker, target.getX(), target.getY(), target.getZ(), power, false, interaction);
  }
}

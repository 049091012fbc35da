package net.zenviria.weaponry_ex.data;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** Builds the {@link DamageSource} for damage an on-hit effect deals, so it credits the wielder. */
public final class HitDamage {

  private HitDamage() {}

  /** A player-attack or mob-attack source credited to {@code attacker}, or a generic source when there is none. */
  public static DamageSource sourceFor(LivingEntity target, @Nullable LivingEntity attacker) {
    DamageSources sources = target.level().damageSources();
    if (attacker instanceof Player player) {
      return sources.playerAttack(player);
    }
    if (attacker instanceof Mob mob) {
      return sources.mobAttack(mob);
    }
    // Only a living attacker that is neither player nor mob reaches the mobAttack branch here. It
    // still gets an attacker-credited source; only a missing attacker gets the generic one.
    return attacker == null ? sources.generic() : sources.mobAttack(attacker);
  }
}

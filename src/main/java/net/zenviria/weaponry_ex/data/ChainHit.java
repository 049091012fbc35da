/*
 * On-hit effect that deals flat damage to living entities near the hit target.
 * NearbyTargets.around picks them, using radius, the targets filter and max_targets. Each hit is
 * credited to the attacker through HitDamage.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Hit effect: chain to nearby enemies, dealing {@code amount} flat damage to each. */
public class ChainHit extends HitEffect {

  public float amount = 2F;
  public float radius = 4F;
  public int max_targets = 3;
  public List<String> targets = new ArrayList<>();

  @Override
  public boolean canDescribe() {
    // The tooltip line appears only when all four settings allow a chain. apply itself checks only
    // amount and leaves radius, count and filter to NearbyTargets.
    return amount > 0F && radius > 0F && max_targets > 0 && !targets.isEmpty();
  }

  @Override
  public void describe(List<Component> lines) {
    if (!canDescribe()) {
      return;
    }
    lines.add(
        Component.translatable(
                "zenviria_weaponry_ex.on_hit.chains",
                Component.literal(amount(amount)),
                EntityFilters.describe(targets))
            .withStyle(ChatFormatting.YELLOW));
  }

  @Override
  public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
    if (amount <= 0F) {
      return;
    }
    for (LivingEntity nearby : NearbyTargets.around(target, attacker, radius, targets, max_targets)) {
      // Each chained entity gets a damage source built for itself rather than for the original
      // target.
      nearby.hurt(HitDamage.sourceFor(nearby, attacker), amount);
    }
  }
}

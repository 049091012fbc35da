/*
 * On-hit effect that deals extra damage to targets matching the entity filter. The normalised mode
 * picks both the damage formula and the tooltip translation key. The formula is a flat amount, a
 * percent of the target's max health, or a percent of the target's or the attacker's missing
 * health. Damage is credited through HitDamage.sourceFor.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Extra hit-damage effect: deal additional {@code amount} damage, computed one of several ways. */
public class BonusDamageHit extends HitEffect {
  public static final String FLAT = "flat";
  public static final String PERCENT_TARGET_MISSING = "percent_target_missing";
  public static final String PERCENT_ATTACKER_MISSING = "percent_attacker_missing";
  public static final String PERCENT_MAX = "percent_max";
  public static final List<String> MODES =
      List.of(FLAT, PERCENT_TARGET_MISSING, PERCENT_ATTACKER_MISSING, PERCENT_MAX);

  public float amount = 2F;
  public String mode = FLAT;
  public List<String> targets = new ArrayList<>();

  private String mode() {
    // The mode is trimmed and lowercased, so " Percent_Max " works. Null, blank or unknown values
    // fall back to flat.
    String value = mode == null ? "" : mode.trim().toLowerCase(Locale.ROOT);
    return MODES.contains(value) ? value : FLAT;
  }

  private float damageFor(LivingEntity target, @Nullable LivingEntity attacker) {
    String mode = mode();
    if (FLAT.equals(mode)) {
      return amount;
    }
    if (PERCENT_MAX.equals(mode)) {
      return target.getMaxHealth() * amount / 100F;
    }
    // Both missing-health modes return 0 when there is no attacker, even percent_target_missing,
    // which only reads the target.
    if (attacker == null) {
      return 0F;
    }
    LivingEntity basis = PERCENT_ATTACKER_MISSING.equals(mode) ? attacker : target;
    // Example: a basis at 12 of 20 health with amount 25 gives (20 - 12) * 25 / 100 = 2 damage.
    // Math.max keeps the value at 0 if health is above max.
    float missing = Math.max(0F, basis.getMaxHealth() - basis.getHealth());
    return missing * amount / 100F;
  }

  @Override
  public boolean canDescribe() {
    return amount > 0F && !targets.isEmpty();
  }

  @Override
  public void describe(List<Component> lines) {
    if (!canDescribe()) {
      return;
    }
    String key =
        switch (mode()) {
          case PERCENT_MAX -> "zenviria_weaponry_ex.on_hit.deals_damage_percent_max";
          case PERCENT_TARGET_MISSING -> "zenviria_weaponry_ex.on_hit.deals_damage_percent_target_missing";
          case PERCENT_ATTACKER_MISSING -> "zenviria_weaponry_ex.on_hit.deals_damage_percent_attacker_missing";
          default -> "zenviria_weaponry_ex.on_hit.deals_damage";
        };
    lines.add(
        Component.translatable(key, Component.literal(amount(amount)), EntityFilters.describe(targets))
            .withStyle(ChatFormatting.GOLD));
  }

  @Override
  public void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random) {
    if (amount <= 0F || !EntityFilters.matches(target, targets)) {
      return;
    }
    float damage = damageFor(target, attacker);
    // A zero result, such as a full-health basis in a missing-health mode, skips the hurt call
    // entirely.
    if (damage <= 0F) {
      return;
    }
    target.hurt(HitDamage.sourceFor(target, attacker), damage);
  }
}

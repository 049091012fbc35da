package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** One on-hit effect. Subclasses hold their tunable fields and implement {@link #apply} and {@link #describe}. */
public abstract class HitEffect {

  /** The strength value of a fully charged shot. */
  public static final float MAX_STRENGTH = 1F;

  /**
   * Tolerance for float strengths landing just under 1. Example: 0.99995 still counts as full
   * draw, while 0.999 does not.
   */
  private static final float MAX_STRENGTH_EPSILON = 1e-4F;

  /** Whether this effect is switched on. */
  public boolean enabled = false;

  /** Probability this effect fires on a hit, 0..1. Defaults to always. */
  public float chance = 1F;

  /** Whether this effect is listed in the weapon's tooltip. Defaults off. */
  public boolean show_tooltip = false;

  /**
   * Entries are bare registry names (case ignored), '#'-prefixed item tags, or '*'. A weapon named
   * in both lists is excluded.
   */
  public List<String> exclude_items = new ArrayList<>();

  public List<String> only_items = new ArrayList<>();

  /** Whether this effect fires on a fully charged shot (strength == {@value #MAX_STRENGTH}). Defaults on. */
  public boolean at_max_strength = true;

  /** Whether this effect fires on a shot below full charge (strength < {@value #MAX_STRENGTH}). Defaults on. */
  public boolean below_max_strength = true;

  /**
   * Whether this effect applies to the given weapon, given its registry name and held stack. An empty
   * {@code only_items} means every weapon qualifies.
   */
  public boolean applies(String weapon, ItemStack stack) {
    return ItemFilters.included(only_items, exclude_items, weapon, stack);
  }

  /**
   * Whether this effect may fire at the given shot strength. A NaN strength is never at full draw, so it counts as
   * "below max".
   */
  public boolean allowsStrength(float strength) {
    // Strengths above 1 also count as full draw.
    boolean maxed = !Float.isNaN(strength) && strength >= MAX_STRENGTH - MAX_STRENGTH_EPSILON;
    return maxed ? at_max_strength : below_max_strength;
  }

  /** {@link #chance} clamped to 0..1. */
  public float clampChance() {
    // A NaN chance is treated as always firing, matching the default of 1.
    if (Float.isNaN(chance)) {
      return 1F;
    }
    return Math.max(0F, Math.min(1F, chance));
  }

  /** The chance as a percent, e.g. "25%". */
  public String percentText() {
    // Example: chance 0.25 gives "25%", and chance 1.5 is clamped and shows "100%".
    return amount(clampChance() * 100F) + "%";
  }

  /** Format an amount to one decimal, dropping a trailing ".0". */
  protected static String amount(float value) {
    if (Float.isNaN(value)) {
      return "0";
    }
    // Example: 2.0 gives "2", 2.46 gives "2.5", and 33.33 gives "33.3".
    String text = String.format(Locale.ROOT, "%.1f", value);
    return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
  }

  /** Roll this effect's {@link #chance}. */
  public boolean rolls(RandomSource random) {
    float value = clampChance();
    // The exact bounds skip the random draw, so 0 never fires and 1 always fires without consuming
    // a random value.
    if (value <= 0F) {
      return false;
    }
    if (value >= 1F) {
      return true;
    }
    return random.nextFloat() < value;
  }

  /** True for duration-bearing effects. */
  public boolean hasDuration() {
    return false;
  }

  /** Duration in ticks for duration-bearing effects. */
  public int duration() {
    return 0;
  }

  /** False until this effect is one the tooltip has a line for. */
  public boolean canDescribe() {
    return false;
  }

  /** Append tooltip line(s) describing this effect; no-op when canDescribe() is false. */
  public void describe(List<Component> lines) {}

  public abstract void apply(LivingEntity target, @Nullable LivingEntity attacker, RandomSource random);
}

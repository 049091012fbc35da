package net.zenviria.weaponry_ex.data;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/** Weapon targeting for per-item on-hit effects. */
public final class ItemFilters {
  /** Wildcard entry matching every weapon. */
  public static final String WILDCARD = "*";

  private ItemFilters() {}

  /**
   * Whether a weapon (by registry name and held stack) is covered: not in {@code exclude} and, when {@code only} names
   * anything, in it. An empty or absent {@code only} means every weapon qualifies.
   */
  public static boolean included(
      List<String> only, List<String> exclude, String weapon, ItemStack stack) {
    // only is checked first, then exclude. Any exclude match removes the weapon, so a wildcard in
    // exclude removes every weapon even when only names it.
    if (only != null && !only.isEmpty() && !matches(only, weapon, stack)) {
      return false;
    }
    return !matches(exclude, weapon, stack);
  }

  /** True when {@code entries} contains the wildcard, i.e. means every weapon. */
  public static boolean isWildcarded(List<String> entries) {
    if (entries == null) {
      return false;
    }
    for (String entry : entries) {
      if (entry != null && WILDCARD.equals(entry.trim())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The name-only half of the filter: bare names and the wildcard, with tag entries ignored, since a tag cannot be
   * checked without a stack to test it against.
   */
  public static boolean matchesName(List<String> entries, String weapon) {
    if (entries == null || entries.isEmpty()) {
      return false;
    }
    // The weapon and entries are compared as plain trimmed, lowercased strings with no id parsing.
    // An entry must be written in the same form as the weapon name passed in.
    String name = weapon == null ? null : weapon.trim().toLowerCase(Locale.ROOT);
    for (String entry : entries) {
      if (entry == null) {
        continue;
      }
      String value = entry.trim().toLowerCase(Locale.ROOT);
      // Tag entries are skipped, so a list holding only tags never matches here.
      if (value.isEmpty() || value.charAt(0) == '#') {
        continue;
      }
      if (WILDCARD.equals(value)) {
        return true;
      }
      if (name != null && value.equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when {@code entries} names the weapon: the wildcard, its bare registry name (case is ignored), or any item tag
   * (leading '#') the held stack is in.
   */
  public static boolean matches(List<String> entries, String weapon, ItemStack stack) {
    if (entries == null || entries.isEmpty()) {
      return false;
    }
    String name = weapon == null ? null : weapon.trim().toLowerCase(Locale.ROOT);
    for (String entry : entries) {
      if (entry == null) {
        continue;
      }
      // Lowercasing happens before tag parsing, so a tag typed in upper case still parses.
      String value = entry.trim().toLowerCase(Locale.ROOT);
      if (value.isEmpty()) {
        continue;
      }
      if (WILDCARD.equals(value)) {
        return true;
      }
      if (value.charAt(0) == '#') {
        ResourceLocation tagId = ResourceLocation.tryParse(value.substring(1));
        // A null or empty stack is in no tag. Tag entries then fail, and only names or the
        // wildcard can match.
        if (tagId != null && stack != null && !stack.isEmpty()
            && stack.is(ItemTags.create(tagId))) {
          return true;
        }
      } else if (name != null && value.equals(name)) {
        return true;
      }
    }
    return false;
  }
}

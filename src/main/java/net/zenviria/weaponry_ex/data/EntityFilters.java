package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Shared entity targeting for on-hit effects. */
public final class EntityFilters {
  /** Wildcard entry matching every living entity. */
  public static final String ANY = "*";

  private EntityFilters() {}

  /**
   * True when {@code target} matches any entry. An entry may be a wildcard ({@value #ANY}), a tag id with a leading
   * '#', or a plain entity type id. An empty filter matches nothing.
   */
  public static boolean matches(LivingEntity target, List<String> entries) {
    // Null or empty entries, or a null target, match nothing.
    if (entries == null || entries.isEmpty() || target == null) {
      return false;
    }
    // The first matching entry decides. Null and blank entries are skipped, not treated as errors.
    for (String entry : entries) {
      if (entry == null) {
        continue;
      }
      String trimmed = entry.trim();
      if (trimmed.isEmpty()) {
        continue;
      }
      if (ANY.equals(trimmed)) {
        return true;
      }
      if (trimmed.charAt(0) == '#') {
        // A tag id that fails to parse is skipped, so the remaining entries are still tried.
        ResourceLocation tagId = ResourceLocation.tryParse(trimmed.substring(1));
        if (tagId != null && target.getType().is(TagKey.create(Registries.ENTITY_TYPE, tagId))) {
          return true;
        }
      } else if (matchesId(target, trimmed)) {
        return true;
      }
    }
    return false;
  }

  /** True when the filter is the wildcard, i.e. every living entity qualifies. */
  public static boolean matchesAll(List<String> entries) {
    if (entries == null) {
      return false;
    }
    for (String entry : entries) {
      if (entry != null && ANY.equals(entry.trim())) {
        return true;
      }
    }
    return false;
  }

  /** The registry id for a plain entity-id entry, or null for the wildcard, tag entries, and unparseable ids. */
  public static ResourceLocation idOf(String entry) {
    if (entry == null) {
      return null;
    }
    String trimmed = entry.trim();
    if (trimmed.isEmpty() || ANY.equals(trimmed) || trimmed.charAt(0) == '#') {
      return null;
    }
    return ResourceLocation.tryParse(trimmed);
  }

  /** The plain entity ids named by {@code entries}, de-duplicated, in order. */
  public static List<String> ids(List<String> entries) {
    // Compared by the parsed id's string form, so "zombie" and "minecraft:zombie" are counted
    // once.
    List<String> found = new ArrayList<>();
    if (entries == null) {
      return found;
    }
    for (String entry : entries) {
      ResourceLocation id = idOf(entry);
      if (id != null && !found.contains(id.toString())) {
        found.add(id.toString());
      }
    }
    return found;
  }

  /**
   * Human-facing name for the filter, for tooltips and messages: "Every enemy", the one type's name, or a kind count.
   */
  public static Component describe(List<String> entries) {
    // The wildcard wins over any other entries. Tags are not counted by ids(), so a filter of only
    // tags reads as zero kinds.
    if (matchesAll(entries)) {
      return Component.translatable("zenviria_weaponry_ex.on_hit.every_enemy");
    }
    List<String> ids = ids(entries);
    if (ids.size() == 1) {
      ResourceLocation id = ResourceLocation.tryParse(ids.get(0));
      // A single id missing from the registry falls through to the count form and shows one kind.
      EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
      if (type != null) {
        return Component.translatable(type.getDescriptionId());
      }
    }
    return Component.translatable(
        "zenviria_weaponry_ex.on_hit.kinds_of_enemy", Component.literal(String.valueOf(ids.size())));
  }

  private static boolean matchesId(LivingEntity target, String value) {
    ResourceLocation id = ResourceLocation.tryParse(value);
    if (id == null) {
      return false;
    }
    // getOptional, so an unknown id matches nothing instead of the registry's default type
    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
    return type != null && type == target.getType();
  }
}

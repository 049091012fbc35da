package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;

/**
 * Per-tier settings; the string fields are parsed leniently and fall back to defaults with a
 * logged warning.
 */
public class TierSection {

    /** Material shape of a tier; picks the base model names and default material item names. */
    public enum MaterialType {
        INGOT, COMPRESSED, GEM;

        /** Base model name, prefixed by the density: {@code base_ingot} / {@code compressed_base_ingot} / {@code base}. */
        public String baseModelName(Density density) {
            // Example: GEM with HEAVY gives heavy_base; INGOT with LIGHT gives double_base_ingot.
            return switch (this) {
                case INGOT -> density.prefix() + "base_ingot";
                case COMPRESSED -> density.prefix() + "compressed_base_ingot";
                case GEM -> density.prefix() + "base";
            };
        }

        /** Base texture name (no {@code .png}); the same as the base model name. */
        public String baseTextureName(Density density) {
            return switch (this) {
                case INGOT -> density.prefix() + "base_ingot";
                case COMPRESSED -> density.prefix() + "compressed_base_ingot";
                case GEM -> density.prefix() + "base";
            };
        }

        /** Default Heavy material: {@code heavy_<word>_ingot} / {@code heavy_compressed_<word>} / gem {@code heavy_<word>}. */
        public String heavyItemName(String word) {
            return itemName(Density.HEAVY, word);
        }

        /** Default Double material: {@code double_<word>_ingot} / {@code double_compressed_<word>} / gem {@code double_<word>}. */
        public String doubleItemName(String word) {
            // LIGHT carries the "double_" prefix, so this yields the Double names.
            return itemName(Density.LIGHT, word);
        }

        private String itemName(Density density, String word) {
            // Example with word "ruby": INGOT heavy gives heavy_ruby_ingot, COMPRESSED double
            // gives double_compressed_ruby, GEM heavy gives heavy_ruby.
            return switch (this) {
                case INGOT -> density.prefix() + word + "_ingot";
                case COMPRESSED -> density.prefix() + "compressed_" + word;
                case GEM -> density.prefix() + word;
            };
        }
    }

    /** Which of the pair a material item is, with its name prefix and label. */
    public enum Density {
        HEAVY("heavy_"), LIGHT("double_");

        private final String prefix;

        Density(String prefix) {
            this.prefix = prefix;
        }

        public String prefix() {
            return prefix;
        }

        public String label() {
            return this == HEAVY ? "Heavy" : "Double";
        }
    }

    /** Name of the tier this one builds on. */
    public String base_tier = "diamond";

    /** Material shape of this tier: "ingot", "compressed" or "gem". */
    public String material_type = "ingot";

    /** Item the generated tab entries are inserted after. */
    public String tab_insert_after = "zenviria_weaponry:double_netherite_ingot";

    /** Ranged weapon used for the tiered ranged item; one of {@link WeaponSpec#RANGED_WEAPONS}. Default {@code "pistol"}. */
    public String ranged_tiered = "pistol";

    /** Whether the default item tags are added. Default {@code true}. */
    public boolean base_tags = true;

    /** If non-empty, only these items are generated for the tier. */
    public List<String> only_items = new ArrayList<>();

    /** Items left out for the tier. */
    public List<String> exclude_items = new ArrayList<>();

    /** Material item names set by {@link #pinMaterialNames}. */
    private String heavyName;
    private String doubleName;

    public MaterialType getMaterialType() {
        // Null or blank means INGOT with no warning; other values are trimmed and matched
        // case-insensitively, so " Gem " gives GEM.
        if (material_type == null || material_type.trim().isEmpty()) return MaterialType.INGOT;
        try {
            return MaterialType.valueOf(material_type.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // Logs on every call with a bad value, then still returns a usable type.
            ZenviriaWeaponryExMod.LOGGER.warn("Unknown material_type '{}', expected one of {}. Falling back to 'ingot'.",
                    material_type, Arrays.toString(MaterialType.values()));
            return MaterialType.INGOT;
        }
    }

    public boolean hasBaseTier() {
        // A whitespace-only name counts as no base tier.
        return base_tier != null && !base_tier.trim().isEmpty();
    }

    public String getRangedTiered() {
        // Null or blank falls back silently; an unknown name logs a warning and falls back.
        if (ranged_tiered == null || ranged_tiered.trim().isEmpty()) return "pistol";
        String value = ranged_tiered.trim().toLowerCase(Locale.ROOT);
        if (!WeaponSpec.RANGED_WEAPONS.contains(value)) {
            ZenviriaWeaponryExMod.LOGGER.warn("Unknown ranged_tiered '{}', expected one of {}. Falling back to 'pistol'.",
                    ranged_tiered, WeaponSpec.RANGED_WEAPONS);
            return "pistol";
        }
        return value;
    }

    /** The pinned heavy material item name, or null when none was pinned. */
    public String pinnedHeavyName() {
        return heavyName;
    }

    public String pinnedDoubleName() {
        return doubleName;
    }

    /**
     * Pins the material item names used for this tier.
     *
     * @param heavy      heavy material item name, or null.
     * @param doubleItem double material item name, or null.
     */
    public void pinMaterialNames(String heavy, String doubleItem) {
        // Either name may be null; each call replaces both.
        this.heavyName = heavy;
        this.doubleName = doubleItem;
    }

    /** True when a heavy material name has been pinned. */
    public boolean collisionFallback() {
        // Depends only on the heavy name; a pinned double name alone leaves this false.
        return heavyName != null;
    }
}

/*
 * Holds the fixed catalog of weapon types as records, each carrying a base kind, a tag and numeric
 * stat offsets, and derives lookups from that catalog. The name lookup map and the melee list are
 * built from WEAPONS and RANGED_WEAPONS in static initializers, which run in textual order, so
 * both source lists must stay declared above them. Instance methods turn a spec's name into a
 * registry name, a display label and a preset name.
 */
package net.zenviria.weaponry_ex.data;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * One weapon type: its name, kind, tag and stat offsets.
 */
public record WeaponSpec(String name, Kind kind, String tag,
                         float damageBonus, float attackModifier,
                         float attackSpeed, int usesOffset, int enchantOffset) {

    /** The kind of base weapon the spec is built on. */
    public enum Kind { SWORD, AXE, PICKAXE, SIMPLE, BLADED_GUN, GAUNTLET }

    /** Display label: the registry name in title case, words separated by spaces. */
    public String label() {
        StringBuilder out = new StringBuilder();
        // The label is built from registryName(), not the raw name, so "shotgun_bladed" becomes
        // "Shotgun" and "butterfly_sword" becomes "Butterfly Sword".
        for (String part : registryName().split("_")) {
            // Leading or doubled underscores yield empty parts from split; skipping them avoids
            // charAt(0) failing on an empty string and avoids stray spaces.
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            // Only the first letter is upper-cased; the rest of the part is kept exactly as
            // written.
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /** The registry name of the weapon, with the "_bladed" suffix stripped. */
    public String registryName() {
        // Only an exact trailing "_bladed" is removed, so "shotgun_bladed" gives "shotgun" and
        // every other current name is returned unchanged.
        return name.endsWith(BLADED_SUFFIX) ? name.substring(0, name.length() - BLADED_SUFFIX.length()) : name;
    }

    /**
     * Weapons that exist only as items.
     */
    private static final Set<String> ITEM_ONLY = Set.of("gauntlet");

    /**
     * Matches the whole name exactly, so among the current entries only "gauntlet" is item-only.
     */
    public boolean itemOnly() {
        return ITEM_ONLY.contains(name);
    }

    /** Suffix stripped by registryName(). */
    private static final String BLADED_SUFFIX = "_bladed";

    /**
     * Arguments follow the record order: damageBonus, attackModifier, attackSpeed, usesOffset,
     * enchantOffset. For example, machete is 2.5 damage, 3 modifier, -2.5 speed, +100 uses and no
     * enchant offset. Names must be unique, because toUnmodifiableMap throws on a duplicate key
     * and class initialization would then fail.
     */
    public static final List<WeaponSpec> WEAPONS = List.of(
            new WeaponSpec("gauntlet", Kind.GAUNTLET, "gauntlets", 1, 0, -2.4f, 0, 0),
            new WeaponSpec("dagger", Kind.SWORD, "daggers", 0, 3, -1.8f, 0, 0),
            new WeaponSpec("dagger_reverse", Kind.SWORD, "reverse_daggers", -.5f, 3, -1.4f, 0, 0),
            new WeaponSpec("knuckle", Kind.SWORD, "knuckles", .5f, 3, -1.6f, 0, 0),
            new WeaponSpec("cleaver", Kind.SWORD, "cleavers", 3, 3, -3.2f, 0, 0),
            new WeaponSpec("ring", Kind.SWORD, "rings", 1, 3, -1.8f, 0, 0),
            new WeaponSpec("kama", Kind.SWORD, "kamas", 1.5f, 3, -2.2f, 0, 0),
            new WeaponSpec("claw", Kind.SWORD, "claws", 1, 3, -2.0f, 0, 0),
            new WeaponSpec("spear", Kind.SWORD, "spears", 2, 3, -2.6f, 0, 0),
            new WeaponSpec("machete", Kind.SWORD, "machetes", 2.5f, 3, -2.5f, 100, 0),
            new WeaponSpec("katar", Kind.SWORD, "katars", 3, 3, -2.6f, 100, 0),
            new WeaponSpec("sickle", Kind.SWORD, "sickles", 2, 3, -2.2f, 100, 0),
            new WeaponSpec("butterfly_sword", Kind.SWORD, "butterfly_swords", 4, 3, -2.6f, 100, 0),
            new WeaponSpec("hook_sword", Kind.SWORD, "hook_swords", 4.5f, 3, -2.6f, 100, 0),
            new WeaponSpec("katana", Kind.SWORD, "katanas", 3.5f, 3, -2.2f, 0, 0),
            new WeaponSpec("saw_cleaver", Kind.SWORD, "saw_cleavers", 5.5f, 3, -2.6f, 100, 0),
            new WeaponSpec("saw_cleaver_unfolded", Kind.SWORD, "saw_cleavers_unfolded", 4.5f, 3, -2.8f, 100, 0),
            new WeaponSpec("scythe", Kind.SWORD, "scythes", 6, 3, -3.1f, 100, 0),
            new WeaponSpec("twinblade", Kind.SWORD, "twinblades", 2, 3, -2.2f, 100, 0),
            new WeaponSpec("battle_axe", Kind.AXE, "battle_axes", 10, 1, -3.3f, 100, 0),
            new WeaponSpec("greatsword", Kind.SWORD, "greatswords", 7, 3, -3.2f, 200, 0),
            new WeaponSpec("longsword", Kind.SWORD, "longswords", 5, 3, -2.9f, 200, 0),
            new WeaponSpec("broadsword", Kind.SWORD, "broadswords", 5, 3, -2.8f, 220, 0),
            new WeaponSpec("zweihander", Kind.SWORD, "zweihanders", 5, 3, -3.1f, 220, 0),
            new WeaponSpec("buster_sword", Kind.SWORD, "buster_swords", 9, 3, -3.4f, 300, 0),
            new WeaponSpec("hammer", Kind.PICKAXE, "hammers", 7, 3, -3.4f, 300, 0),
            new WeaponSpec("greathammer", Kind.PICKAXE, "greathammers", 11, 3, -3.6f, 400, 0),
            // Ranged weapons
            new WeaponSpec("pistol", Kind.SIMPLE, "pistols", 0, 0, 0, 0, 8),
            new WeaponSpec("scattergun", Kind.SIMPLE, "scatterguns", 2, 0, 0, 0, 8),
            new WeaponSpec("shotgun", Kind.SIMPLE, "shotguns", 5, 0, 0, 50, 8),
            new WeaponSpec("shotgun_bladed", Kind.BLADED_GUN, "shotguns", 6, 0, 0, 100, 8),
            new WeaponSpec("slingshot", Kind.SIMPLE, "slingshots", 1.5f, 0, 0, 0, 8)
    );

    /**
     * The creative tab order of the weapons (first entry = leftmost).
     */
    public static final List<String> TAB_ORDER = List.of(
            "dagger", "gauntlet", "knuckle", "cleaver", "ring", "kama", "claw",
            "machete", "katar", "hammer",
            "battle_axe", "sickle",
            "longsword", "zweihander", "greatsword", "broadsword", "buster_sword",
            "katana", "butterfly_sword", "hook_sword",
            "scythe", "greathammer", "spear", "twinblade", "saw_cleaver",
            // ranged weapons at the end
            "pistol", "scattergun", "shotgun", "shotgun_bladed", "slingshot");

    /**
     * The ranged weapons.
     */
    public static final List<String> RANGED_WEAPONS = List.of(
            "pistol", "scattergun", "shotgun", "shotgun_bladed", "slingshot");
    /**
     * These tags are in addition to a spec's own tag field: the bladed shotgun keeps "shotguns"
     * and also gains "misc/bladed_shotgun".
     */
    public static final Map<String, List<String>> EXTRA_TAGS = Map.of(
            "shotgun_bladed", List.of("misc/bladed_shotgun"));

    /** Weapons that use another weapon's preset. */
    public static final Map<String, String> PRESET_ALIASES = Map.of(
            "shotgun_bladed", "shotgun_axe");

    /** The preset name, aliased where the weapon uses another weapon's preset. */
    public String preset() {
        // Names missing from PRESET_ALIASES fall back to themselves, so "dagger" gives "dagger"
        // while "shotgun_bladed" gives "shotgun_axe".
        return PRESET_ALIASES.getOrDefault(name, name);
    }

    /** name -> spec, built once. */
    private static final Map<String, WeaponSpec> BY_NAME =
            WEAPONS.stream().collect(Collectors.toUnmodifiableMap(WeaponSpec::name, w -> w));

    /**
     * Looks the name up in the map built once from WEAPONS and returns null for a name that is not
     * in the catalog, so callers must handle a missing spec.
     */
    public static WeaponSpec byName(String name) {
        return BY_NAME.get(name);
    }

    /** The melee weapons, in WEAPONS order. */
    public static final List<String> MELEE_WEAPONS = WEAPONS.stream()
            .filter(w -> !WeaponSpec.RANGED_WEAPONS.contains(w.name()))
            .map(WeaponSpec::name).toList();
}

/*
 * Registers six tiers and three single items in one HostRun, runs the `items` command, and parses
 * each line of this mod's namespace into `items` (item path to the rest of the line). The tests
 * read stats and the `repair=` field from that map and look for warnings in `host.log`. The last
 * test skips the host and parses a `TierDefinition` with Gson to check which weapons a tier
 * section selects. `registerTiers` must fill `items` before any test reads it.
 */
package net.zenviria.weaponry_ex.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zenviria.weaponry_ex.HostRun;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.WeaponSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: what `items` shows after registration, and the rules registration rests on. */
class TieredItemsTest {

    private static final String NS = "zenviria_weaponry_ex:";

    @TempDir
    static Path dir;
    /**
     * Kept after the run so tests can search its `log` for warnings.
     */
    static HostRun host;
    /** Item path → the rest of its `items` line. */
    static final Map<String, String> items = new LinkedHashMap<>();

    @BeforeAll
    static void registerTiers() throws Exception {
        // cobalt sets every stat. gema and gemb are gem tiers that both end up on diamond. lost,
        // tagged and named each try a different `repair_item` form. The three items cover ingot
        // material, base material only, and an unknown material.
        host = new HostRun(dir)
                .tier("cobalt", """
                        {"id": "cobalt", "properties": {"durability": 500, "enchantability": 10,
                         "attack_damage_bonus": 1.0, "rarity": "Epic", "fire_resistant": true},
                         "tier": {"only_items": ["dagger", "battle_axe", "slingshot"]}}""")
                .tier("gema", """
                        {"id": "gema", "recipe": {"ingot_material": "minecraft:diamond"},
                         "tier": {"material_type": "gem", "only_items": ["dagger"]}}""")
                .tier("gemb", """
                        {"id": "gemb", "recipe": {"base_material": "minecraft:diamond"},
                         "tier": {"material_type": "gem", "only_items": ["dagger"]}}""")
                .tier("lost", """
                        {"id": "lost", "properties": {"repair_item": "minecraft:no_such_item"},
                         "tier": {"only_items": ["dagger", "machete", "greatsword", "hammer"]}}""")
                .tier("tagged", """
                        {"id": "tagged", "properties": {"repair_item": "#c:ingots/cobalt"}, "tier": {"only_items": ["dagger"]}}""")
                .tier("named", """
                        {"id": "named", "properties": {"repair_item": " minecraft:diamond "}, "tier": {"only_items": ["dagger"]}}""")
                .item("amy", """
                        {"id": "amy", "weapon": "dagger",
                         "recipe": {"ingot_material": "minecraft:amethyst_shard", "base_material": "minecraft:diamond"}}""")
                .item("basey", "{\"id\": \"basey\", \"weapon\": \"dagger\", \"recipe\": {\"base_material\": \"minecraft:diamond\"}}")
                .item("nomat", "{\"id\": \"nomat\", \"weapon\": \"dagger\", \"recipe\": {\"ingot_material\": \"minecraft:nope\"}}");
        // Lines outside this mod's namespace, such as base-mod items, are skipped.
        for (String line : host.run("items")) {
            if (line.startsWith(NS)) {
                // The first space separates the item path from its description. The
                // `LinkedHashMap` keeps output order, which the cobalt test relies on.
                int space = line.indexOf(' ');
                items.put(line.substring(NS.length(), space), line.substring(space + 1));
            }
        }
    }

    private static String repairOf(String item) {
        String line = items.get(item);
        // Takes everything after `repair=`, which is the last field of a line.
        return line.substring(line.indexOf("repair=") + "repair=".length());
    }

    @Test
    void itemsShowsEachWeaponAndMaterialWithTheTierStats() {
        // For each tier the two material items come first, then the weapons in `only_items` order.
        List<String> cobalt = items.keySet().stream().filter(id -> id.contains("cobalt")).toList();
        assertEquals(List.of("heavy_cobalt_ingot", "double_cobalt_ingot", "cobalt_dagger", "cobalt_battle_axe",
                "cobalt_slingshot"), cobalt);
        // Material items show zero uses and enchantability but inherit the tier's rarity and fire
        // resistance, and they have no repair ingredient.
        assertEquals("TieredMaterialItem uses=0 enchantability=0 rarity=epic fire_resistant=true attributes=[] repair=-",
                items.get("heavy_cobalt_ingot"));
        // The dagger's uses equal the tier durability of 500, and it is repaired with the heavy
        // ingot.
        assertEquals("TieredSwordItem uses=500 enchantability=10 rarity=epic fire_resistant=true"
                + " attributes=[attack_damage +4.0 mainhand, attack_speed -1.8 mainhand]"
                + " repair=[zenviria_weaponry_ex:heavy_cobalt_ingot]", items.get("cobalt_dagger"));
        // The battle axe has 100 more uses than the tier (600) and is repaired with the double
        // ingot.
        assertEquals("TieredAxeItem uses=600 enchantability=10 rarity=epic fire_resistant=true"
                + " attributes=[attack_damage +12.0 mainhand, attack_speed -3.3 mainhand]"
                + " repair=[zenviria_weaponry_ex:double_cobalt_ingot]", items.get("cobalt_battle_axe"));
        // The slingshot has no attributes and no repair ingredient, and its enchantability differs
        // from the tier's 10.
        assertEquals("TieredSimpleItem uses=500 enchantability=18 rarity=epic fire_resistant=true attributes=[] repair=-",
                items.get("cobalt_slingshot"));
    }

    @Test
    void tiersSharingAMaterialWordGetDistinctMaterialItems() {
        // gema takes the plain names `heavy_diamond` and `double_diamond`, and gemb, which reaches
        // the same material through `base_material`, gets the tier id added to its names and a
        // warning in the log.
        assertTrue(items.containsKey("heavy_diamond") && items.containsKey("double_diamond"), items.toString());
        assertTrue(items.containsKey("heavy_gemb_diamond") && items.containsKey("double_gemb_diamond"), items.toString());
        assertEquals("[zenviria_weaponry_ex:heavy_diamond]", repairOf("gema_dagger"));
        assertEquals("[zenviria_weaponry_ex:heavy_gemb_diamond]", repairOf("gemb_dagger"));
        assertTrue(host.log.contains("Tier 'gemb': its material 'diamond' is already used by tier 'gema'"), host.log);
    }

    @Test
    void repairIngredientFollowsRepairItemThenIngotsThenMaterial() {
        // A `repair_item` is trimmed before use, and a `#` prefix keeps it as a tag reference.
        assertEquals("[minecraft:diamond]", repairOf("named_dagger"));
        assertEquals("[#c:ingots/cobalt]", repairOf("tagged_dagger"));
        // an unknown repair_item falls back to the tier's ingots, chosen by the weapon's uses offset
        assertEquals("[zenviria_weaponry_ex:heavy_lost_ingot]", repairOf("lost_dagger"));
        // Machete and greatsword fall back to the double ingot, dagger and hammer to the heavy
        // one. A warning about the unresolved item is logged.
        assertEquals("[zenviria_weaponry_ex:double_lost_ingot]", repairOf("lost_machete"));
        assertEquals("[zenviria_weaponry_ex:double_lost_ingot]", repairOf("lost_greatsword"));
        assertEquals("[zenviria_weaponry_ex:heavy_lost_ingot]", repairOf("lost_hammer"));
        assertTrue(host.log.contains("Tier 'lost': cannot resolve repair_item 'minecraft:no_such_item'"), host.log);
        // items without materials: ingot_material, else base_material, else iron
        assertEquals("[minecraft:amethyst_shard]", repairOf("amy_dagger"));
        assertEquals("[minecraft:diamond]", repairOf("basey_dagger"));
        assertEquals("[minecraft:iron_ingot]", repairOf("nomat_dagger"));
        assertTrue(!items.containsKey("heavy_amy_ingot") && !items.containsKey("heavy_amethyst_shard"), items.toString());
    }

    private static List<String> weapons(String tierSection) {
        TierDefinition def = new Gson().fromJson("{\"id\": \"t\", \"tier\": " + tierSection + "}", TierDefinition.class);
        // Wraps the section in a minimal definition with id `t` and returns the selected weapon
        // names in order.
        return def.weapons().stream().map(WeaponSpec::name).toList();
    }

    @Test
    void weaponSelectionFollowsOnlyExcludeWildcardAndRangedTiered() {
        // An empty section selects 27 weapons. Pistol is included, while gauntlet, slingshot and
        // shotgun are left out by default.
        List<String> all = weapons("{}");
        assertEquals(27, all.size(), all.toString());
        assertTrue(all.contains("dagger") && all.contains("saw_cleaver_unfolded") && all.contains("pistol"));
        assertTrue(!all.contains("gauntlet") && !all.contains("slingshot") && !all.contains("shotgun"));
        // A wildcard entry surrounded by spaces selects the same list as no filter.
        assertEquals(all, weapons("{\"only_items\": [\" * \"]}"));
        // Names match regardless of case, the tag entry and gauntlet are dropped, and slingshot
        // can be chosen explicitly. The result is not in the order listed.
        assertEquals(List.of("dagger", "pistol", "slingshot"),
                weapons("{\"only_items\": [\"Dagger\", \"slingshot\", \"pistol\", \"#c:tools\", \"gauntlet\"]}"));
        // `ranged_tiered` matches regardless of case and adds `shotgun_bladed`, and with it set,
        // pistol is left out.
        List<String> excluded = weapons("{\"exclude_items\": [\"dagger\"], \"ranged_tiered\": \"Shotgun_Bladed\"}");
        assertTrue(!excluded.contains("dagger") && excluded.contains("shotgun_bladed") && !excluded.contains("pistol"));
        // shotgun and shotgun_bladed share the item name: the first one wins
        assertEquals(List.of("shotgun"), weapons("{\"only_items\": [\"shotgun_bladed\", \"shotgun\"]}"));
        // Excluding the wildcard leaves no weapons.
        assertEquals(List.of(), weapons("{\"exclude_items\": [\"*\"]}"));
        // `bow` as `ranged_tiered` gives exactly the default selection.
        assertEquals(all, weapons("{\"ranged_tiered\": \"bow\"}"));
    }
}

/*
 * Checks the server data pack that one HostRun writes for four tier definitions. `buildPack` runs
 * once and fills the shared static `dir`, `pack` and `lines`, and every test then reads JSON from
 * `packs/zenviria_weaponry_ex_data` through `json` and `tag`. The tests cover how `recipe_type`
 * and `smithing_table` pick the recipe format, which weapon attribute and capability files are
 * copied from base-mod data, how tag names are routed to namespaces and paths, and the order of
 * the creative tab entries. No test writes to the pack, so the tests can run in any order once
 * `@BeforeAll` has finished.
 */
package net.zenviria.weaponry_ex.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: the server data pack written under the game folder's packs/: tags, weapon data, recipes, tab entries. */
class ServerPackTest {

    @TempDir
    static Path dir;
    static Path pack;
    /**
     * Output lines of the run, kept so the recipe test can pick out the `recipes:` summary line.
     */
    static List<String> lines;

    @BeforeAll
    static void buildPack() throws Exception {
        // Each tier exercises different generator options. alpha is smithed at an anvil, limited
        // to dagger and claw, kept out of base tags, anchored after cobalt's double ingot in the
        // tab, and given a renamed tier tag with exclude and include lists. cobalt has crafted
        // recipes and custom tier, item and material tags. plain has no recipes. zinc is smithed
        // at the vanilla table and has its tier tag switched off.
        lines = new HostRun(dir)
                .tier("alpha", """
                        {"id": "alpha", "recipe": {"recipe_type": "smithing", "base_material": "minecraft:diamond",
                          "smithing_table": "minecraft:anvil"},
                         "tier": {"only_items": ["dagger", "claw"], "base_tags": false,
                          "tab_insert_after": "zenviria_weaponry_ex:double_cobalt_ingot"},
                         "tags": {"tier_tag": {"name": "c:alpha_gear", "exclude_items": ["claw"],
                          "include_items": ["minecraft:anvil", "#c:tools/blades"]}}}""")
                .tier("cobalt", """
                        {"id": "cobalt", "recipe": {"recipe_type": "normal", "base_material": "minecraft:iron_ingot"},
                         "tier": {"only_items": ["dagger", "cleaver", "katana", "shotgun_bladed"]},
                         "tags": {"tier": ["sharp", "c:tools/blades"], "items": {"shotgun": ["mymod:boom"]},
                          "materials": ["c:ingots/cobalt"]}}""")
                .tier("plain", """
                        {"id": "plain", "recipe": {"recipe_type": "none", "base_material": "minecraft:iron_ingot"},
                         "tier": {"only_items": ["dagger"]}}""")
                .tier("zinc", """
                        {"id": "zinc", "recipe": {"recipe_type": "smithing", "base_material": "minecraft:iron_ingot"},
                         "tier": {"only_items": ["kama"]}, "tags": {"tier_tag": {"enabled": false}}}""")
                .run();
        // The pack lands under the game folder's `packs/` directory that the run used.
        pack = dir.resolve("packs/zenviria_weaponry_ex_data");
    }

    private static JsonObject json(String path) throws Exception {
        // Reads the whole file and parses it as one JSON object, so a missing file fails the test
        // with an exception rather than an assertion.
        return JsonParser.parseString(Files.readString(pack.resolve(path))).getAsJsonObject();
    }

    /** The ids a tag file lists. */
    private static List<String> tag(String namespace, String path) throws Exception {
        // Resolves to `<namespace>/tags/item/<path>.json`. Callers that pass `item/daggers`
        // therefore read `tags/item/item/daggers.json`.
        List<String> ids = new ArrayList<>();
        for (JsonElement value : json(namespace + "/tags/item/" + path + ".json").getAsJsonArray("values")) {
            // Each value is an object with an `id`. Only this mod's own prefix is stripped, so
            // `minecraft:anvil` and `#c:tools/blades` keep their full form in the result.
            ids.add(value.getAsJsonObject().get("id").getAsString().replace("zenviria_weaponry_ex:", ""));
        }
        return ids;
    }

    @Test
    void recipesFollowTheRecipeType() throws Exception {
        // Generated recipes go under the base mod's namespace, not this mod's, with an
        // `ex_<tier>_<item>_recipe` file name.
        String recipes = "zenviria_weaponry/recipe/";
        JsonObject dagger = json(recipes + "ex_cobalt_dagger_recipe.json");
        // A `normal` tier gives a shaped crafting recipe, and the dagger's key `a` is the tier's
        // base material.
        assertEquals("minecraft:crafting_shaped", dagger.get("type").getAsString());
        assertEquals("minecraft:iron_ingot", dagger.getAsJsonObject("key").getAsJsonObject("a").get("item").getAsString());
        // The cleaver's key `a` is the tier's own double ingot rather than the base material, so
        // the ingredient depends on the weapon.
        assertEquals("zenviria_weaponry_ex:double_cobalt_ingot", json(recipes + "ex_cobalt_cleaver_recipe.json")
                .getAsJsonObject("key").getAsJsonObject("a").get("item").getAsString());
        JsonObject ingot = json(recipes + "ex_cobalt_double_cobalt_ingot_recipe.json");
        // The double ingot is shapeless: the forging tool tag plus two base materials. The
        // comparison is on the serialized array, so ingredient order matters.
        assertEquals("minecraft:crafting_shapeless", ingot.get("type").getAsString());
        assertEquals("[{\"tag\":\"zenviria_weaponry:misc/forging_tool\"},{\"item\":\"minecraft:iron_ingot\"},"
                + "{\"item\":\"minecraft:iron_ingot\"}]", ingot.get("ingredients").toString());
        assertTrue(Files.exists(pack.resolve(recipes + "ex_cobalt_heavy_cobalt_ingot_recipe.json")));

        // alpha is `smithing` with a `smithing_table`, so it gets this mod's transform type. The
        // base is the base mod's diamond dagger and the addition is the tier's base material.
        JsonObject bound = json(recipes + "ex_alpha_dagger_recipe.json");
        assertEquals("zenviria_weaponry_ex:smithing_transform", bound.get("type").getAsString());
        assertEquals("minecraft:anvil", bound.get("smithing_table").getAsString());
        assertEquals("zenviria_weaponry:diamond_dagger", bound.getAsJsonObject("base").get("item").getAsString());
        assertEquals("minecraft:diamond", bound.getAsJsonObject("addition").get("item").getAsString());
        // no diamond claw in the base mod: crafted instead
        assertEquals("minecraft:crafting_shaped", json(recipes + "ex_alpha_claw_recipe.json").get("type").getAsString());
        // zinc is `smithing` with no table, so it gets the vanilla transform type and no
        // `smithing_table` member.
        JsonObject vanilla = json(recipes + "ex_zinc_kama_recipe.json");
        assertEquals("minecraft:smithing_transform", vanilla.get("type").getAsString());
        assertFalse(vanilla.has("smithing_table"));
        // `recipe_type` `none` must leave no plain recipes at all. try-with-resources closes the
        // directory stream.
        try (var files = Files.list(pack.resolve(recipes))) {
            assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith("ex_plain_")));
        }
        // The two smithing recipes are alpha's dagger (bound type) and zinc's kama (vanilla type),
        // one of each type as the map shows.
        assertEquals("recipes: 2 smithing recipes loaded and synced {minecraft:smithing_transform=1,"
                + " zenviria_weaponry_ex:smithing_transform=1}, 11 other recipes counted", HostRun.line(lines, "recipes:"));
    }

    @Test
    void presetsAndCapabilitiesWhereTheBaseModHasThem() throws Exception {
        // The attribute and capability files are expected with the same content under both the
        // base namespace and this mod's namespace.
        for (String namespace : List.of("zenviria_weaponry", "zenviria_weaponry_ex")) {
            String attributes = namespace + "/weapon_attributes/";
            assertEquals("zenviria_weaponry:zenviria_presets/dagger",
                    json(attributes + "cobalt_dagger.json").get("parent").getAsString());
            // cobalt's `shotgun_bladed` becomes an item named `cobalt_shotgun` whose parent is the
            // base mod's `shotgun_axe` preset.
            assertEquals("zenviria_weaponry:zenviria_presets/shotgun_axe",
                    json(attributes + "cobalt_shotgun.json").get("parent").getAsString());
            // The cleaver gets neither an attributes nor a capabilities file.
            assertFalse(Files.exists(pack.resolve(attributes + "cobalt_cleaver.json")));
            String capabilities = namespace + "/capabilities/weapons/";
            // Capability files are byte-for-byte copies of the base mod's files for the same
            // weapon in another tier (shinerite dagger, diamond katana).
            assertArrayEquals(baseData("shinerite_dagger"), Files.readAllBytes(pack.resolve(capabilities + "cobalt_dagger.json")));
            assertArrayEquals(baseData("diamond_katana"), Files.readAllBytes(pack.resolve(capabilities + "cobalt_katana.json")));
            assertFalse(Files.exists(pack.resolve(capabilities + "cobalt_cleaver.json")));
        }
    }

    /**
     * Loads a base-mod capability file from the test classpath for a byte comparison.
     * try-with-resources closes the stream.
     */
    private static byte[] baseData(String name) throws Exception {
        try (InputStream in = ServerPackTest.class.getClassLoader()
                .getResourceAsStream("data/zenviria_weaponry/capabilities/weapons/" + name + ".json")) {
            return in.readAllBytes();
        }
    }

    @Test
    void tagsAreRoutedByNamespaceAndPath() throws Exception {
        // own and base-mod weapon tags: a bare tag goes under item/, one with '/' keeps its path
        assertEquals(List.of("alpha_dagger", "cobalt_dagger", "plain_dagger"), tag("zenviria_weaponry_ex", "item/daggers"));
        assertEquals(List.of("cobalt_dagger", "plain_dagger"), tag("zenviria_weaponry", "item/daggers"));
        // The bladed shotgun goes into `misc/bladed_shotgun` in both namespaces and also into the
        // base mod's `item/shotguns`.
        assertEquals(List.of("cobalt_shotgun"), tag("zenviria_weaponry_ex", "misc/bladed_shotgun"));
        assertEquals(List.of("cobalt_shotgun"), tag("zenviria_weaponry", "misc/bladed_shotgun"));
        assertEquals(List.of("cobalt_shotgun"), tag("zenviria_weaponry", "item/shotguns"));
        // custom tags: a bare one lands in the base mod's namespace, a namespaced one in its own
        List<String> cobalt = List.of("cobalt_dagger", "cobalt_cleaver", "cobalt_katana", "cobalt_shotgun");
        // cobalt's bare `sharp` becomes `zenviria_weaponry:sharp`, while `c:tools/blades` keeps
        // its own namespace and path. Both list all four cobalt weapons in `only_items` order.
        assertEquals(cobalt, tag("zenviria_weaponry", "sharp"));
        assertEquals(cobalt, tag("c", "tools/blades"));
        // The per-item tag under `items.shotgun` holds only that one weapon.
        assertEquals(List.of("cobalt_shotgun"), tag("mymod", "boom"));
        // The `materials` tag lists both tier ingots, heavy first.
        assertEquals(List.of("heavy_cobalt_ingot", "double_cobalt_ingot"), tag("c", "ingots/cobalt"));
        // per-tier tags: default name, custom name with exclude/include, switched off
        assertEquals(cobalt, tag("zenviria_weaponry_ex", "tier/cobalt"));
        // alpha's renamed tag drops the excluded claw and appends the include entries after the
        // tier's items, keeping their prefixes.
        assertEquals(List.of("alpha_dagger", "minecraft:anvil", "#c:tools/blades"), tag("c", "alpha_gear"));
        // zinc's tag is switched off, and alpha's default-named file is not written because the
        // tag was renamed.
        assertFalse(Files.exists(pack.resolve("zenviria_weaponry_ex/tags/item/tier/zinc.json")));
        assertFalse(Files.exists(pack.resolve("zenviria_weaponry_ex/tags/item/tier/alpha.json")));
    }

    @Test
    void tabEntriesChainEachTierAfterItsAnchor() throws Exception {
        // Turns each entry into "item after anchor" with this mod's prefix removed, so the whole
        // order can be compared as one list.
        List<String> entries = new ArrayList<>();
        for (JsonElement entry : json("zenviria_weaponry/zenviria/tab_modifier/zenviria_weaponry_ex_tiers.json")
                .getAsJsonArray("entries")) {
            JsonObject e = entry.getAsJsonObject();
            entries.add((e.get("item").getAsString() + " after " + e.get("after").getAsString())
                    .replace("zenviria_weaponry_ex:", ""));
        }
        // Tiers with no `tab_insert_after` anchor on this base-mod item.
        String start = "zenviria_weaponry:double_netherite_ingot";
        // alpha is read first but anchors on cobalt's ingot, so cobalt's block comes before it
        assertEquals(List.of("cobalt_dagger after " + start, "cobalt_cleaver after cobalt_dagger",
                "cobalt_katana after cobalt_cleaver", "cobalt_shotgun after cobalt_katana",
                "heavy_cobalt_ingot after cobalt_shotgun", "double_cobalt_ingot after heavy_cobalt_ingot",
                "alpha_dagger after double_cobalt_ingot", "alpha_claw after alpha_dagger",
                "heavy_alpha_ingot after alpha_claw", "double_alpha_ingot after heavy_alpha_ingot",
                "plain_dagger after " + start, "heavy_plain_ingot after plain_dagger",
                "double_plain_ingot after heavy_plain_ingot",
                "zinc_kama after " + start, "heavy_zinc_ingot after zinc_kama", "double_zinc_ingot after heavy_zinc_ingot"),
                entries);
    }
}

package net.zenviria.weaponry_ex.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.RecipeSpec;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierRecipe;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes each tier's recipes into the generated pack:
 *
 *   {@code minecraft:crafting_shaped}          every weapon, with its own pattern and key
 *   {@code minecraft:crafting_shapeless}       double and heavy ingots
 *   {@code minecraft:smithing_transform}       weapons upgraded from the base mod's version
 *   {@code zenviria_weaponry_ex:smithing_transform}
 *                                              the same, but bound to a chosen smithing table
 *
 * The recipe type is the tier's choice ({@code recipe_type}); the weapons belong to the tier,
 * whichever way they are obtained.
 */
public final class RecipeFactory {

    /**
     * Recipe files are written under this namespace, and the base mod's items are looked up in it.
     * Results and ingots use OWN.
     */
    private static final String NAMESPACE = "zenviria_weaponry";
    private static final String OWN = "zenviria_weaponry_ex";

    /** The tag of the forging tool every ingot recipe needs. */
    private static final String FORGING_TOOL = "#zenviria_weaponry:misc/forging_tool";

    private static final String SMITHING_TRANSFORM = "minecraft:smithing_transform";
    private static final String TABLE_SMITHING_TRANSFORM = "zenviria_weaponry_ex:smithing_transform";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Flips to true on the first tier that gets past the early returns in add. After that the
     * catalog is never checked again, even when add is called from several threads.
     */
    private static final AtomicBoolean CATALOG_CHECKED = new AtomicBoolean();

    private RecipeFactory() {}

    /**
     * Nothing is written, and the catalog is not checked, for a tier with recipe_type NONE or with
     * no base_material.
     */
    public static void add(GeneratedPack resources, TieredItems.TierEntry tier) {
        TierDefinition def = tier.definition();
        TierRecipe.RecipeType type = def.getRecipeType();

        if (type == TierRecipe.RecipeType.NONE) {
            ZenviriaWeaponryExMod.LOGGER.debug("Tier '{}': recipe_type is 'none', no recipes generated. "
                    + "Set \"recipe_type\" to \"normal\" or \"smithing\" plus a \"base_material\" to generate them.", def.id);
            return;
        }
        if (!def.hasBaseMaterial()) {
            ZenviriaWeaponryExMod.LOGGER.warn("Tier '{}': recipe_type is '{}' but 'base_material' is missing, no recipes generated.",
                    def.id, type.name().toLowerCase(Locale.ROOT));
            return;
        }

        JsonObject material = ingredientValue(def.recipe.base_material.trim());
        String doubleIngot = OWN + ":" + def.doubleMaterialName();
        String heavyIngot = OWN + ":" + def.heavyMaterialName();
        // With the ingots left null, "@double" and "@heavy" resolve to the base material (see
        // resolve). The recipes still work without ingot items.
        if (!def.hasMaterials()) {
            doubleIngot = null;
            heavyIngot = null;
        }

        // Runs only once a tier actually generates recipes. If every tier is NONE or lacks
        // base_material, nothing is ever reported.
        checkCatalog();

        // Ingot recipes come first and do not depend on the recipe type. They use ingotMaterial,
        // which may differ from the base material that the weapon recipes use.
        int written = def.hasMaterials() ? ingots(resources, def, ingotMaterial(def), doubleIngot, heavyIngot) : 0;
        written += switch (type) {
            case NORMAL -> normal(resources, def, material, doubleIngot, heavyIngot);
            case SMITHING -> smithing(resources, def, material, doubleIngot, heavyIngot);
            // NONE already returned above, so this branch adds nothing.
            default -> 0;
        };
        ZenviriaWeaponryExMod.LOGGER.debug("Tier '{}': generated {} recipe(s) for recipe_type '{}'",
                def.id, written, type.name().toLowerCase(Locale.ROOT));
    }

    /** Reports, once, weapons that have no recipe and recipes that have no weapon. */
    private static void checkCatalog() {
        if (!CATALOG_CHECKED.compareAndSet(false, true)) return;

        Set<String> weapons = new LinkedHashSet<>();
        for (WeaponSpec weapon : WeaponSpec.WEAPONS) weapons.add(weapon.name());
        Set<String> specs = new LinkedHashSet<>();
        for (RecipeSpec spec : RecipeSpec.RECIPES) specs.add(spec.weapon());

        // Matching is by weapon name on both sides, not by registry name.
        List<String> withoutRecipe = weapons.stream().filter(w -> !specs.contains(w)).toList();
        List<String> unregistered = specs.stream().filter(w -> !weapons.contains(w)).toList();

        if (!withoutRecipe.isEmpty()) {
            ZenviriaWeaponryExMod.LOGGER.error("These weapons are registered but have no recipe, so a tier carrying "
                    + "them could not obtain them: {}. Add a RecipeSpec for each.", String.join(", ", withoutRecipe));
        }
        if (!unregistered.isEmpty()) {
            ZenviriaWeaponryExMod.LOGGER.warn("These recipes have no matching weapon, so they are never written: {}",
                    String.join(", ", unregistered));
        }
    }

    /**
     * Follows the order of RecipeSpec.RECIPES, not the tier's weapon order. A carried weapon with
     * no RecipeSpec gets no recipe here.
     */
    private static List<RecipeSpec> weaponsOf(TierDefinition def) {
        Set<String> owned = new LinkedHashSet<>();
        for (WeaponSpec spec : def.weapons()) owned.add(spec.name());

        List<RecipeSpec> specs = new ArrayList<>();
        for (RecipeSpec spec : RecipeSpec.RECIPES) {
            if (owned.contains(spec.weapon())) specs.add(spec);
        }
        return specs;
    }

    /** Every weapon the tier carries, as a shaped crafting recipe. */
    private static int normal(GeneratedPack resources, TierDefinition def, JsonObject material,
                              String doubleIngot, String heavyIngot) {
        int count = 0;
        for (RecipeSpec spec : weaponsOf(def)) {
            count += craft(resources, def, spec, material, doubleIngot, heavyIngot);
        }
        return count;
    }

    private static int craft(GeneratedPack resources, TierDefinition def, RecipeSpec spec, JsonObject material,
                             String doubleIngot, String heavyIngot) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "minecraft:crafting_shaped");
        // The group is the weapon name, so the same weapon from different tiers shares a group.
        recipe.addProperty("group", spec.weapon());
        recipe.addProperty("category", spec.category());

        JsonArray pattern = new JsonArray();
        spec.pattern().forEach(pattern::add);
        recipe.add("pattern", pattern);

        JsonObject key = new JsonObject();
        for (Map.Entry<Character, String> entry : spec.key().entrySet()) {
            key.add(String.valueOf(entry.getKey()), resolve(entry.getValue(), material, doubleIngot, heavyIngot));
        }
        recipe.add("key", key);
        // For example, tier "steel" and registry name "long_sword" give
        // "zenviria_weaponry_ex:steel_long_sword".
        recipe.add("result", result(OWN + ":" + def.id + "_" + registryName(spec)));

        // Uses the same file name as generateSmithingRecipe. Each weapon gets one recipe file,
        // whichever way it is obtained.
        put(resources, "ex_" + def.id + "_" + spec.weapon() + "_recipe", recipe);
        return 1;
    }

    /**
     * Shapeless recipes for the double ingot (two raw materials) and the heavy ingot (two double
     * ingots), each with a forging tool.
     */
    private static int ingots(GeneratedPack resources, TierDefinition def, JsonObject raw, String doubleIngot, String heavyIngot) {
        // No raw material means no ingot recipes, and 0 is counted.
        if (raw == null) return 0;

        put(resources, "ex_" + def.id + "_" + def.doubleMaterialName() + "_recipe", shapeless(
                "double_ingot", "misc", doubleIngot,
                ingredientTag(FORGING_TOOL), raw, raw));

        // The heavy ingot takes two double ingots, not raw material.
        put(resources, "ex_" + def.id + "_" + def.heavyMaterialName() + "_recipe", shapeless(
                "heavy_ingot", "misc", heavyIngot,
                ingredientTag(FORGING_TOOL),
                item(doubleIngot), item(doubleIngot)));
        return 2;
    }

    /**
     * Each weapon, upgraded from the base mod's version of it at the tier's smithing table.
     *
     * <p>A weapon the base mod does not ship in the base tier is crafted at a table instead, and
     * so is every weapon when the tier lacks a base tier or a smithing template.
     */
    private static int smithing(GeneratedPack resources, TierDefinition def, JsonObject material,
                                String doubleIngot, String heavyIngot) {
        // Without both a base tier and a template, no transform recipe can be formed, so every
        // weapon falls back to shaped crafting.
        if (!def.hasBaseTier() || !def.hasSmithingTemplate()) {
            ZenviriaWeaponryExMod.LOGGER.warn("Tier '{}': recipe_type is 'smithing' but 'base_tier' or "
                    + "'smithing_template' is missing, so the weapons are crafted at a table instead of upgraded.", def.id);
            return normal(resources, def, material, doubleIngot, heavyIngot);
        }

        String baseTier = def.tier.base_tier.trim();
        String template = def.recipe.smithing_template.trim();
        String table = def.smithingTable();
        boolean vanillaTable = !def.hasCustomSmithingTable();

        // Uses the same test and warning as SmithingTables.collect. A table dropped there is also
        // dropped here, so the recipe lands on the vanilla table.
        if (!vanillaTable && ResourceLocation.tryParse(table) == null) {
            ZenviriaWeaponryExMod.LOGGER.warn("Tier '{}': 'smithing_table' '{}' is not a valid item id, "
                    + "falling back to the vanilla smithing table.", def.id, table);
            vanillaTable = true;
        }

        int written = 0;
        // Collects the weapons that fell back to crafting, so they are logged once per tier rather
        // than once per weapon.
        List<String> crafted = new ArrayList<>();

        for (RecipeSpec spec : weaponsOf(def)) {
            written += generateSmithingRecipe(resources, def, spec, baseTier, template, table, vanillaTable,
                    material, doubleIngot, heavyIngot, crafted);
        }

        if (!crafted.isEmpty()) {
            ZenviriaWeaponryExMod.LOGGER.debug("Tier '{}': the base mod ships no '{}' version of {}, "
                    + "so those weapons are crafted at a table instead of upgraded.", def.id, baseTier, String.join(", ", crafted));
        }
        return written;
    }

    private static int generateSmithingRecipe(GeneratedPack resources, TierDefinition def, RecipeSpec spec,
                                              String baseTier, String template, String table, boolean vanillaTable,
                                              JsonObject material, String doubleIngot, String heavyIngot,
                                              List<String> crafted) {
        // For example, base tier "iron" and registry name "long_sword" give "iron_long_sword". The
        // base is then "zenviria_weaponry:iron_long_sword".
        String basePath = baseTier + "_" + registryName(spec);
        if (!baseItemExists(basePath)) {
            crafted.add(spec.weapon());
            return craft(resources, def, spec, material, doubleIngot, heavyIngot);
        }

        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", vanillaTable ? SMITHING_TRANSFORM : TABLE_SMITHING_TRANSFORM);
        recipe.add("template", item(template));
        recipe.add("base", item(NAMESPACE + ":" + basePath));
        // The addition token is resolved the same way as a shaped recipe key, so "@double" falls
        // back to raw when there are no ingots.
        recipe.add("addition", resolve(spec.smithingAddition(), material, doubleIngot, heavyIngot));
        recipe.add("result", result(OWN + ":" + def.id + "_" + registryName(spec)));

        // Only a recipe bound to a custom table names that table.
        if (!vanillaTable) recipe.addProperty("smithing_table", table);

        put(resources, "ex_" + def.id + "_" + spec.weapon() + "_recipe", recipe);
        return 1;
    }

    /** The matching weapon's registry name, or the recipe's weapon name when there is none. */
    private static String registryName(RecipeSpec spec) {
        WeaponSpec weapon = WeaponSpec.byName(spec.weapon());
        return weapon != null ? weapon.registryName() : spec.weapon();
    }

    private static boolean baseItemExists(String path) {
        return BaseLang.ships(path, true);
    }

    /**
     * What the double and heavy ingots are made of: the dedicated {@code ingot_material}, or else
     * the base material.
     */
    private static JsonObject ingotMaterial(TierDefinition def) {
        if (def.hasIngotMaterial()) return ingredientValue(def.recipe.ingot_material.trim());
        return def.hasBaseMaterial() ? ingredientValue(def.recipe.base_material.trim()) : null;
    }

    // ---- helpers ------------------------------------------------------

    private static ResourceLocation recipe(String path) {
        // For example, "ex_steel_long_sword_recipe" becomes
        // "zenviria_weaponry:recipe/ex_steel_long_sword_recipe.json".
        return ResourceLocation.tryBuild(NAMESPACE, "recipe/" + path + ".json");
    }

    /** Adds the recipe to the pack as pretty-printed JSON. */
    private static void put(GeneratedPack resources, String path, JsonObject recipe) {
        resources.put(recipe(path), GSON.toJson(recipe));
    }

    /** A "#tag" becomes an ingredient the recipe matches by tag; anything else, by item. */
    private static JsonObject ingredientValue(String value) {
        return value.startsWith("#") ? ingredientTag(value) : item(value);
    }

    private static JsonObject item(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("item", id);
        return json;
    }

    private static JsonObject ingredientTag(String tag) {
        JsonObject json = new JsonObject();
        // Accepts a tag with or without its leading "#" and strips only one.
        json.addProperty("tag", tag.startsWith("#") ? tag.substring(1) : tag);
        return json;
    }

    private static JsonObject result(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        // Every generated recipe yields exactly one item.
        json.addProperty("count", 1);
        return json;
    }

    private static JsonObject shapeless(String group, String category, String output, JsonObject... ingredients) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "minecraft:crafting_shapeless");
        recipe.addProperty("group", group);
        recipe.addProperty("category", category);
        JsonArray array = new JsonArray();
        for (JsonObject ingredient : ingredients) array.add(ingredient);
        recipe.add("ingredients", array);
        recipe.add("result", result(output));
        return recipe;
    }

    /** "@raw" is the base material, "@double" the double ingot, "@heavy" the heavy ingot. */
    private static JsonObject resolve(String token, JsonObject raw, String doubleIngot, String heavyIngot) {
        return switch (token) {
            case "@raw" -> raw;
            case "@double" -> doubleIngot == null ? raw : item(doubleIngot);
            case "@heavy" -> heavyIngot == null ? raw : item(heavyIngot);
            // Any other token is a literal item id, or a tag when it starts with "#".
            default -> ingredientValue(token);
        };
    }
}

package net.zenviria.weaponry_ex.diag;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zenviria.weaponry_ex.data.BonusDamageHit;
import net.zenviria.weaponry_ex.data.ChainHit;
import net.zenviria.weaponry_ex.data.EntityFilters;
import net.zenviria.weaponry_ex.data.HitEffect;
import net.zenviria.weaponry_ex.data.HitEffectRef;
import net.zenviria.weaponry_ex.data.ItemFilters;
import net.zenviria.weaponry_ex.data.ParticleHit;
import net.zenviria.weaponry_ex.data.SpreadHit;
import net.zenviria.weaponry_ex.data.StatusEffectHit;
import net.zenviria.weaponry_ex.data.SummonHit;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierRecipe;
import net.zenviria.weaponry_ex.data.TierSection;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * Reads one definition file into a {@link TierReport} and checks it.
 * <p>
 * {@link #parse} runs when the file is found and decides whether it can be used at all;
 * {@link #audit} runs at the first pack build, once the registries are filled, and warns
 * about every value the lenient getters would quietly replace.
 */
public final class TierValidator {

    private static final Gson GSON = new Gson();

    /** A registry path, the only form an id may take. */
    private static final String ID_PATTERN = "[a-z0-9_.-]+";

    private TierValidator() {
    }

    /**
     * Parses one file. The report is never null; it holds no definition when the text is
     * empty, not JSON or not an object, and it is skipped when the id is unusable.
     */
    public static TierReport parse(String json, String source, boolean standalone) {
        TierReport report = new TierReport(source, json);
        if (json == null || json.isBlank()) {
            report.error("the file is empty, so it is left out");
            return report;
        }
        TierDefinition def;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                report.error("the file is not a JSON object, so it is left out");
                return report;
            }
            def = GSON.fromJson(root, TierDefinition.class);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            report.error("the file is not valid JSON (" + e.getMessage() + "), so it is left out");
            return report;
        }
        def.standalone = standalone;
        report.define(def);
        // Shipped examples are read like any file, but say nothing about themselves.
        if (def.example) report.quiet();
        if (def.id == null || def.id.isBlank()) {
            report.error("'id' is missing, so the file is left out");
            report.skip("no usable 'id' was given, so the file is left out");
        } else if (!def.id.matches(ID_PATTERN)) {
            report.error("'id' is '" + def.id + "', but only lowercase letters, digits, '_', '.' and '-' are allowed"
                    + ", so the file is left out");
            report.skip("no usable 'id' was given, so the file is left out");
        }
        return report;
    }

    /**
     * Warns when a weapon of {@code def} would get an item name that an enabled accepted
     * definition already registers, and leaves that weapon out of {@code def}: the first
     * one wins.
     */
    public static void checkNameCollisions(TierDefinition def, List<TierDefinition> accepted, TierReport report) {
        if (!def.enabled) return;
        // Each accepted definition's names are worked out once: item name -> the id registering it.
        Map<String, String> owners = new HashMap<>();
        for (TierDefinition other : accepted) {
            if (other.enabled) registeredNames(other).forEach(name -> owners.putIfAbsent(name, other.id));
        }
        for (WeaponSpec spec : def.weapons()) {
            String name = def.id + "_" + spec.registryName();
            String owner = owners.get(name);
            if (owner != null) {
                report.warn("the item '" + name + "' is already registered by '" + owner
                        + "', so this definition leaves its '" + spec.name() + "' out");
                def.tier.exclude_items.add(spec.name());
            }
        }
    }

    /** The item names a definition registers: its weapons, then its materials. */
    private static List<String> registeredNames(TierDefinition def) {
        List<String> names = new ArrayList<>();
        for (WeaponSpec spec : def.weapons()) names.add(def.id + "_" + spec.registryName());
        if (def.hasMaterials()) {
            names.add(def.heavyMaterialName());
            names.add(def.doubleMaterialName());
        }
        return names;
    }

    /**
     * Checks a parsed definition against the filled registries. Tag references are only
     * checked when {@code checkTags} is set. Reports without a usable definition are only
     * marked audited.
     */
    public static void audit(TierDefinition def, TierReport report, boolean checkTags) {
        if (def != null && def.enabled && !report.skipped()) {
            auditValues(def, report);
            auditFilters("tier", def.tier.only_items, def.tier.exclude_items, report, checkTags);
            auditFilters("tooltip", def.tooltip.only_items, def.tooltip.exclude_items, report, checkTags);
            auditItems(def, report, checkTags);
            auditEffects(def, report, checkTags);
            if (def.weapons().isEmpty()) {
                report.warn("no weapon is selected, so only the material items are registered"
                        + " (check 'tier.only_items' and 'tier.exclude_items')");
            }
        }
        report.markAudited();
    }

    /** The string settings that the lenient getters read with a fallback. */
    private static void auditValues(TierDefinition def, TierReport report) {
        if (!isConstant(TierSection.MaterialType.values(), def.tier.material_type)) {
            report.warn("'tier.material_type' is '" + def.tier.material_type + "', which is not one of "
                    + names(TierSection.MaterialType.values()) + ", so 'ingot' is used");
        }
        String rarity = def.properties.rarity;
        // The rarity getter drops a namespace, so "minecraft:rare" is fine.
        if (rarity != null && rarity.indexOf(':') >= 0) rarity = rarity.substring(rarity.indexOf(':') + 1);
        if (!isConstant(Rarity.values(), rarity)) {
            report.warn("'properties.rarity' is '" + def.properties.rarity + "', which is not one of "
                    + names(Rarity.values()) + ", so 'common' is used");
        }
        if (!isConstant(TierRecipe.RecipeType.values(), def.recipe.recipe_type)) {
            report.warn("'recipe.recipe_type' is '" + def.recipe.recipe_type + "', which is not one of "
                    + names(TierRecipe.RecipeType.values()) + ", so 'none' is used and no recipe is made");
        } else if (!blank(def.recipe.recipe_type) && !"none".equalsIgnoreCase(def.recipe.recipe_type.trim())
                && !def.hasBaseMaterial()) {
            report.warn("'recipe.recipe_type' is '" + def.recipe.recipe_type
                    + "' but 'recipe.base_material' is missing, so no recipe is made");
        }
        String ranged = def.tier.ranged_tiered;
        if (!blank(ranged) && !WeaponSpec.RANGED_WEAPONS.contains(ranged.trim().toLowerCase(Locale.ROOT))) {
            report.warn("'tier.ranged_tiered' is '" + ranged + "', which is not one of "
                    + String.join(", ", WeaponSpec.RANGED_WEAPONS) + ", so 'pistol' is used");
        }
        if (!isHexColor(def.properties.color)) {
            report.warn("'properties.color' is '" + def.properties.color
                    + "', which is not a colour like #RRGGBB, so white is used");
        }
    }

    /** Weapon names in only/exclude lists: a weapon, the wildcard or an item tag. */
    private static void auditFilters(String path, List<String> only, List<String> exclude, TierReport report,
                                     boolean checkTags) {
        auditNames(path + ".only_items", only, report, checkTags);
        auditNames(path + ".exclude_items", exclude, report, checkTags);
    }

    private static void auditNames(String path, List<String> entries, TierReport report, boolean checkTags) {
        if (entries == null) return;
        for (String entry : entries) {
            if (blank(entry)) continue;
            String value = entry.trim().toLowerCase(Locale.ROOT);
            if (ItemFilters.WILDCARD.equals(value)) continue;
            if (value.startsWith("#")) {
                auditTag(path, value, report, checkTags);
            } else if (WeaponSpec.byName(value) == null) {
                report.warn("'" + path + "' names '" + entry + "', which is no weapon, so it matches nothing");
            }
        }
    }

    /** Item ids the definition names, each of which must be a registered item. */
    private static void auditItems(TierDefinition def, TierReport report, boolean checkTags) {
        auditItem("properties.repair_item", def.properties.repair_item, "minecraft",
                "the weapons are repaired with the tier's own material instead", report, checkTags);
        auditItem("recipe.base_material", def.recipe.base_material, "minecraft",
                "the recipes that use it cannot be crafted", report, checkTags);
        auditItem("recipe.ingot_material", def.recipe.ingot_material, "minecraft",
                "the ingot recipes cannot be crafted", report, checkTags);
        auditItem("recipe.smithing_template", def.recipe.smithing_template, "minecraft",
                "the smithing recipes cannot be made", report, checkTags);
        auditItem("recipe.smithing_table", def.recipe.smithing_table, "minecraft",
                "the smithing recipes bound to it cannot be used", report, checkTags);
        for (String include : def.tags.tier_tag.include_items) {
            // A bare id in the tier tag lands in this mod's namespace, as the pack writes it.
            auditItem("tags.tier_tag.include_items", include, "zenviria_weaponry_ex",
                    "the tier tag skips it", report, checkTags);
        }
    }

    private static void auditItem(String path, String value, String namespace, String consequence,
                                  TierReport report, boolean checkTags) {
        if (blank(value)) return;
        String trimmed = value.trim();
        if (trimmed.startsWith("#")) {
            auditTag(path, trimmed, report, checkTags);
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(trimmed.indexOf(':') < 0 ? namespace + ":" + trimmed : trimmed);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            report.warn("'" + path + "' names '" + value + "', which is no known item, so " + consequence);
        }
    }

    private static void auditTag(String path, String value, TierReport report, boolean checkTags) {
        if (checkTags && ResourceLocation.tryParse(value.substring(1)) == null) {
            report.warn("'" + path + "' names the tag '" + value + "', which is not a valid tag id, so it matches nothing");
        }
    }

    /** The enabled on_hit effects: their weapon filters and the ids of effects, entities and particles. */
    private static void auditEffects(TierDefinition def, TierReport report, boolean checkTags) {
        for (HitEffectRef ref : def.on_hit.entries()) {
            HitEffect effect = ref.effect();
            if (!effect.enabled) continue;
            String path = ref.path();
            auditFilters(path, effect.only_items, effect.exclude_items, report, checkTags);
            if (effect instanceof StatusEffectHit status) {
                auditId(path + ".effect", status.effect, BuiltInRegistries.MOB_EFFECT, "effect", report);
            } else if (effect instanceof SpreadHit spread) {
                auditId(path + ".effect", spread.effect, BuiltInRegistries.MOB_EFFECT, "effect", report);
                auditTargets(path, spread.targets, report, checkTags);
            } else if (effect instanceof SummonHit summon) {
                auditId(path + ".entity", summon.entity, BuiltInRegistries.ENTITY_TYPE, "entity", report);
            } else if (effect instanceof ParticleHit particle) {
                auditId(path + ".particle", particle.particle, BuiltInRegistries.PARTICLE_TYPE, "particle", report);
            } else if (effect instanceof BonusDamageHit bonus) {
                auditTargets(path, bonus.targets, report, checkTags);
            } else if (effect instanceof ChainHit chain) {
                auditTargets(path, chain.targets, report, checkTags);
            }
        }
    }

    private static void auditTargets(String path, List<String> targets, TierReport report, boolean checkTags) {
        if (targets == null) return;
        for (String target : targets) {
            if (blank(target)) continue;
            if (target.trim().startsWith("#")) {
                auditTag(path + ".targets", target.trim(), report, checkTags);
            } else if (!EntityFilters.ANY.equals(target.trim())) {
                auditId(path + ".targets", target, BuiltInRegistries.ENTITY_TYPE, "entity", report);
            }
        }
    }

    private static void auditId(String path, String value, Registry<?> registry, String kind, TierReport report) {
        if (blank(value)) return;
        ResourceLocation id = ResourceLocation.tryParse(value.trim());
        if (id == null || !registry.containsKey(id)) {
            report.warn("'" + path + "' names '" + value + "', which is no known " + kind + ", so the effect does nothing");
        }
    }

    /** True for a blank value, which the getters read as their default without a warning. */
    private static boolean isConstant(Enum<?>[] constants, String value) {
        if (blank(value)) return true;
        for (Enum<?> constant : constants) {
            if (constant.name().equalsIgnoreCase(value.trim())) return true;
        }
        return false;
    }

    /** The forms TierProperties.parseColor reads: 6 or 8 hex digits after an optional '#' or '0x'. */
    private static boolean isHexColor(String value) {
        if (blank(value)) return true;
        String c = value.trim();
        if (c.startsWith("0x") || c.startsWith("0X")) c = c.substring(2);
        if (c.startsWith("#")) c = c.substring(1);
        return (c.length() == 6 || c.length() == 8) && c.matches("[0-9a-fA-F]+");
    }

    private static String names(Enum<?>[] constants) {
        return Arrays.stream(constants).map(c -> c.name().toLowerCase(Locale.ROOT)).toList().toString();
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }
}

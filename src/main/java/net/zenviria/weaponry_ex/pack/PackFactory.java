package net.zenviria.weaponry_ex.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.ItemFilters;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierSection;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.diag.TierDiagnostics;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

/** Builds the two built-in resource packs (client assets and server data). */
public final class PackFactory {

    /**
     * HTML escaping is off so characters such as '<', '&' or apostrophes in names stay literal in
     * the generated JSON.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();

    public static final String DESCRIPTION_KEY = "pack.zenviria_weaponry_ex.description";
    /** Class path folder with the weapon presets. */
    private static final String PRESET_FOLDER = "data/zenviria_weaponry/weapon_attributes/zenviria_presets/";
    /** Class path folder with the weapon capability files. */
    private static final String CAPABILITY_FOLDER = "data/zenviria_weaponry/capabilities/weapons/";
    /** Tier prefixes to check for capability files, in lookup order. */
    private static final List<String> CAPABILITY_TIERS = List.of(
            "shinerite", "wooden", "stone", "iron", "golden", "diamond", "netherite",
            "copper", "electrum", "enderium", "rosegold");
    private static final String BASE_DATA = "zenviria_weaponry";

    /**
     * Writes a generated weapon resource under both the base mod's namespace
     * and this mod's namespace.
     */
    private static void putWeaponData(GeneratedPack resources, String folder, String itemName, byte[] data) {
        String path = folder + "/" + itemName + ".json";
        // The same bytes go under both namespaces, so either id resolves to the generated file.
        resources.put(ResourceLocation.tryBuild(BASE_DATA, path), data);
        resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", path), data);
    }

    private PackFactory() {}

    // client models, textures, item skins and language files
    public static Pack clientPack() {
        GeneratedPack resources = new GeneratedPack(
                "zenviria_weaponry_ex_models", PackType.CLIENT_RESOURCES, DESCRIPTION_KEY, "zenviria_weaponry_ex");
        Map<String, JsonObject> langs = new LinkedHashMap<>();

        for (TieredItems.TierEntry tier : TieredItems.entries()) {
            TierDefinition def = tier.definition();
            String tierId = def.id;

            // this tier's textures
            for (Map.Entry<String, byte[]> texture : TextureSource.perTier(def).entrySet()) {
                resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", texture.getKey()), texture.getValue());
            }

            int models = 0;
            for (WeaponSpec weapon : def.weapons()) {
                models += generateWeaponModels(resources, langs, tier, tierId, weapon);
            }

            // heavy and double material models and names, only for tiers with materials
            TierSection.MaterialType material = def.getMaterialType();
            String heavy = def.heavyMaterialName(), dbl = def.doubleMaterialName();
            int materialModels = 0;
            // materialModels counts the two material models for the debug log only.
            if (def.hasMaterials()) {
                materialModels = 2;
                resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", "models/item/" + heavy + ".json"),
                        ModelSource.forTier(material.baseModelName(TierSection.Density.HEAVY), def));
                resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", "models/item/" + dbl + ".json"),
                        ModelSource.forTier(material.baseModelName(TierSection.Density.LIGHT), def));
                for (String code : languagesOf(tier)) {
                    // One JsonObject is kept per language code across all tiers. A key added again
                    // by a later tier replaces the earlier value.
                    JsonObject lang = langs.computeIfAbsent(code, k -> new JsonObject());
                    lang.addProperty("item.zenviria_weaponry_ex." + heavy, materialLabel(code, def, material, TierSection.Density.HEAVY));
                    lang.addProperty("item.zenviria_weaponry_ex." + dbl, materialLabel(code, def, material, TierSection.Density.LIGHT));
                }
            }
            ZenviriaWeaponryExMod.LOGGER.debug("Generated {} models + {} textures for {} '{}'",
                    models * 3 + materialModels, TextureSource.perTier(def).size(),
                    def.standalone ? "item" : "tier", tierId);
        }

        // Language files are written only after every tier has added its keys, so each code gets a
        // single file.
        for (Map.Entry<String, JsonObject> entry : langs.entrySet()) {
            resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", "lang/" + entry.getKey() + ".json"),
                    GSON.toJson(entry.getValue()));
        }

        ZenviriaWeaponryExMod.LOGGER.debug("Client pack built for {} tier(s) with {} resources",
                TieredItems.entries().size(), resources.size());
        TierDiagnostics.finish(false);
        return wrap("zenviria_weaponry_ex_models", resources, DESCRIPTION_KEY, PackType.CLIENT_RESOURCES);
    }

    // one tier weapon: its model, item skin, tooltip name, and every sub model
    private static int generateWeaponModels(GeneratedPack resources, Map<String, JsonObject> langs,
                                            TieredItems.TierEntry tier, String tierId, WeaponSpec weapon) {
        TierDefinition def = tier.definition();
        String modelName = "base_" + weapon.name();
        String itemName = tierId + "_" + weapon.registryName();
        resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", "models/item/" + itemName + ".json"),
                ModelSource.forTier(weapon.name(), modelName, def));
        // sub models go under both the weapon name and the registry name when they differ
        String specName = tierId + "_" + weapon.name();
        // When the weapon name and the registry name differ, each sub model is written twice, once
        // under each prefix.
        List<String> subModelNames = specName.equals(itemName)
                ? List.of(itemName) : List.of(specName, itemName);
        // every other model in the weapon's model family
        for (String model : ModelSource.closure(weapon.name())) {
            // The weapon's own model was already written above under its item name.
            if (model.equals(weapon.name())) continue;
            for (String name : subModelNames) {
                String baseModel = "base_" + model;
                resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex",
                        "models/item/" + name + model.substring(weapon.name().length()) + ".json"),
                        ModelSource.forTier(weapon.name(), baseModel, def));
            }
        }
        resources.put(ResourceLocation.tryBuild("zenviria_weaponry_ex", "item_skins/" + itemName + ".json"),
                ItemSkinSource.forTier(weapon.registryName(), tier.definition().getColor()));
        // a language only a name override names still gets its lang file
        Set<String> codes = languagesOf(tier);
        codes.addAll(def.nameOverrideCodes(weapon));
        for (String code : codes) {
            JsonObject lang = langs.computeIfAbsent(code, k -> new JsonObject());
            lang.addProperty("item.zenviria_weaponry_ex." + itemName, weaponLabel(def, code, weapon, label(tier, code)));
        }
        return 1;
    }

    // server data: item tags, weapon data, recipes and creative tab entries
    public static Pack serverPack() {
        GeneratedPack resources = new GeneratedPack(
                "zenviria_weaponry_ex_data", PackType.SERVER_DATA, DESCRIPTION_KEY, BASE_DATA, "zenviria_weaponry_ex");

        Map<String, Map<String, LinkedHashSet<String>>> tagFiles = new LinkedHashMap<>();
        int baseTagEntries = 0;
        for (TieredItems.TierEntry tier : TieredItems.entries()) {
            TierDefinition def = tier.definition();
            String tierId = def.id;
            boolean intoBase = def.tier.base_tags;
            for (WeaponSpec weapon : def.weapons()) {
                baseTagEntries += processWeapon(resources, tagFiles, intoBase, def, tierId, weapon);
            }

            processMaterialTags(tagFiles, def);
            processTierTag(tagFiles, def);

            // tier recipes
            RecipeFactory.add(resources, tier);
        }
        JsonArray tabEntries = buildTabEntries(TieredItems.entries(), "zenviria_weaponry_ex");
        if (baseTagEntries == 0) {
            ZenviriaWeaponryExMod.LOGGER.debug("No tier asked for the base mod's item tags, so they are left alone. The weapons are only in this mod's own tags");
        }

        for (Map.Entry<String, Map<String, LinkedHashSet<String>>> namespace : tagFiles.entrySet()) {
            // Custom tags can name any namespace. Each namespace that receives a tag file is
            // allowed on the pack before its files are put.
            resources.allowNamespace(namespace.getKey());
            for (Map.Entry<String, LinkedHashSet<String>> entry : namespace.getValue().entrySet()) {
                JsonArray values = new JsonArray();
                for (String item : entry.getValue()) values.add(tagValue(item));
                resources.put(ResourceLocation.tryBuild(namespace.getKey(), entry.getKey()), tagFile(values));
            }
        }

        // creative tab entries, each tier placed after its tab_insert_after anchor
        if (!tabEntries.isEmpty()) {
            JsonObject tab = new JsonObject();
            tab.addProperty("tab_id", "weaponry");
            tab.addProperty("priority", 0);
            tab.add("entries", tabEntries);
            resources.put(ResourceLocation.tryBuild(BASE_DATA, "zenviria/tab_modifier/"
                    + "zenviria_weaponry_ex_tiers.json"), GSON.toJson(tab));
        }

        ZenviriaWeaponryExMod.LOGGER.debug("Server data pack built for {} tier(s) with {} resources", TieredItems.entries().size(), resources.size());
        TierDiagnostics.finish(false);
        return wrap("zenviria_weaponry_ex_data", resources, DESCRIPTION_KEY, PackType.SERVER_DATA);
    }

    // one tier weapon: routes its tags, preset and capability, returns the number
    // of base mod tag entries it added
    private static int processWeapon(GeneratedPack resources, Map<String, Map<String, LinkedHashSet<String>>> tagFiles,
                                      boolean intoBase, TierDefinition def, String tierId, WeaponSpec weapon) {
        String itemName = tierId + "_" + weapon.registryName();
        String item = "zenviria_weaponry_ex:" + itemName;
        List<String> tags = new ArrayList<>();
        tags.add(weapon.tag());
        tags.addAll(WeaponSpec.EXTRA_TAGS.getOrDefault(weapon.name(), List.of()));
        for (String tag : tags) {
            addTagValue(tagFiles, "zenviria_weaponry_ex", tagPath(tag), item);
            if (intoBase) addTagValue(tagFiles, "zenviria_weaponry", tagPath(tag), item);
        }
        // custom tags from the tier config
        for (String tag : def.tags.tagsFor(weapon)) addCustomTag(tagFiles, tag, item);
        // attributes file pointing at the preset, only if that preset is on the class path
        if (hasWeaponPreset(weapon)) {
            putWeaponData(resources, "weapon_attributes", itemName, weaponAttributes(weapon));
        }
        // first bundled capability file found for this weapon, if any
        byte[] capability = weaponCapability(weapon);
        if (capability != null) putWeaponData(resources, "capabilities/weapons", itemName, capability);
        // The count is the number of base tag entries added, duplicates included. It is used only
        // to decide whether to log the note about base tags.
        return intoBase ? tags.size() : 0;
    }

    // writes a value into a tag file, creating it on first use
    private static void addTagValue(Map<String, Map<String, LinkedHashSet<String>>> tagFiles,
                                    String namespace, String file, String item) {
        // The LinkedHashSet drops duplicate items and keeps the order they were first added. Every
        // tier adds into the same map, so a tag several tiers use becomes one file.
        tagFiles.computeIfAbsent(namespace, k -> new LinkedHashMap<>())
                .computeIfAbsent(file, k -> new LinkedHashSet<>()).add(item);
    }

    // adds the material custom tags to the heavy and double materials
    private static void processMaterialTags(Map<String, Map<String, LinkedHashSet<String>>> tagFiles, TierDefinition def) {
        // Material tags are applied only when the tier has materials and lists at least one
        // material tag.
        if (def.hasMaterials() && !def.tags.materials.isEmpty()) {
            for (String material : List.of(def.heavyMaterialName(), def.doubleMaterialName())) {
                String item = "zenviria_weaponry_ex:" + material;
                for (String tag : def.tags.materials) addCustomTag(tagFiles, tag, item);
            }
        }
    }

    // the per tier tag: the tier's weapons minus exclude_items, plus include_items
    private static void processTierTag(Map<String, Map<String, LinkedHashSet<String>>> tagFiles, TierDefinition def) {
        // Standalone items and tiers with the tier tag turned off get no per tier tag.
        if (def.standalone || !def.tags.tier_tag.enabled) return;
        String tag = tierTagId(def, def.tags.tier_tag.name);
        for (WeaponSpec weapon : def.weapons()) {
            // exclude_items is matched against the weapon name, not the registry name.
            if (ItemFilters.matchesName(def.tags.tier_tag.exclude_items, weapon.name())) continue;
            addCustomTag(tagFiles, tag, "zenviria_weaponry_ex:" + def.id + "_" + weapon.registryName());
        }
        for (String extra : def.tags.tier_tag.include_items) {
            String value = resolveItemRef(extra);
            // Blank include entries resolve to null and are skipped.
            if (value != null) addCustomTag(tagFiles, tag, value);
        }
    }

    /** "epic:tools" is a namespaced id, a bare "weapons" lands under this mod, a blank name gives "tier/&lt;id&gt;". */
    private static String tierTagId(TierDefinition def, String name) {
        String value = name == null ? "" : name.trim();
        if (value.isEmpty()) return "zenviria_weaponry_ex:tier/" + def.id;
        return value.indexOf(':') < 0 ? "zenviria_weaponry_ex:" + value : value;
    }

    /** Resolves an item or tag reference, defaulting the namespace to this mod; null when blank. Tag refs keep their marker. */
    private static String resolveItemRef(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty()) return null;
        boolean isTag = value.charAt(0) == '#';
        String id = isTag ? value.substring(1) : value;
        // Examples: "#foo" becomes "#zenviria_weaponry_ex:foo", and "minecraft:stick" is unchanged.
        if (id.indexOf(':') < 0) id = "zenviria_weaponry_ex:" + id;
        return isTag ? "#" + id : id;
    }

    /** Adds {@code item} to a custom tag from config: a namespaced tag targets that namespace, a bare one lands under the base mod. */
    private static void addCustomTag(Map<String, Map<String, LinkedHashSet<String>>> tagFiles,
                                     String rawTag, String item) {
        String tag = rawTag == null ? "" : rawTag.trim();
        if (tag.isEmpty()) return;
        int colon = tag.indexOf(':');
        // A bare tag goes under the base mod: "heavy" becomes the file tags/item/heavy.json in
        // namespace zenviria_weaponry. An id that tryParse rejects is dropped without a message.
        ResourceLocation id = colon < 0 ? ResourceLocation.tryParse(BASE_DATA + ":" + tag) : ResourceLocation.tryParse(tag);
        if (id == null) return;
        String file = "tags/item/" + id.getPath() + ".json";
        addTagValue(tagFiles, id.getNamespace(), file, item);
    }

    /** The first capability file found for this weapon across CAPABILITY_TIERS; null when none exists. */
    private static byte[] weaponCapability(WeaponSpec weapon) {
        // The first match in CAPABILITY_TIERS order wins. If several tiers ship a file for the
        // same registry name, the earliest prefix in the list is used.
        for (String tier : CAPABILITY_TIERS) {
            byte[] capability = classpathBytes(CAPABILITY_FOLDER + tier + "_" + weapon.registryName() + ".json");
            if (capability != null) return capability;
        }
        return null;
    }

    /** A tag with a slash keeps its path, a bare one goes under "item/". */
    private static String tagPath(String tag) {
        // Example: "swords" gives "tags/item/item/swords.json", and "c/swords" gives
        // "tags/item/c/swords.json".
        return "tags/item/" + (tag.indexOf('/') >= 0 ? tag : "item/" + tag) + ".json";
    }

    /** Whether a preset for this weapon is on the class path. */
    public static boolean hasWeaponPreset(WeaponSpec weapon) {
        return ModelSource.hasClasspath(PRESET_FOLDER + weapon.preset() + ".json");
    }

    /** Whether this weapon has a bundled capability file. */
    public static boolean hasWeaponCapability(WeaponSpec weapon) {
        return weaponCapability(weapon) != null;
    }

    private static JsonObject tagValue(String item) {
        JsonObject value = new JsonObject();
        value.addProperty("id", item);
        // With "required" false, an entry naming a missing item is skipped and the rest of the tag
        // still loads.
        value.addProperty("required", false);
        return value;
    }

    private static byte[] tagFile(JsonArray values) {
        JsonObject tag = new JsonObject();
        // With "replace" false, these values are added to the same tag from other packs instead of
        // overriding it.
        tag.addProperty("replace", false);
        tag.add("values", values);
        return GSON.toJson(tag).getBytes(StandardCharsets.UTF_8);
    }

    // an attributes file that only names the base mod preset as its parent
    private static byte[] weaponAttributes(WeaponSpec weapon) {
        JsonObject parentOnly = new JsonObject();
        // The parent id matches the file checked by hasWeaponPreset: PRESET_FOLDER holds the
        // presets under zenviria_presets in the base mod's data.
        parentOnly.addProperty("parent", BASE_DATA + ":zenviria_presets/" + weapon.preset());
        return GSON.toJson(parentOnly).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Creative tab entries for every tier: each tier's weapons in tab order, then
     * its materials, the first placed after the tier's anchor and each following
     * one after the previous item.
     */
    static JsonArray buildTabEntries(List<TieredItems.TierEntry> tiers, String namespace) {
        String defaultAnchor = "zenviria_weaponry:double_netherite_ingot";
        List<String> anchors = new ArrayList<>();
        List<List<String>> blocks = new ArrayList<>();
        Map<String, Integer> producers = new HashMap<>();
        for (TieredItems.TierEntry tier : tiers) {
            String anchor = tier.definition().tier.tab_insert_after;
            // A null or blank tab_insert_after falls back to the default anchor. Other values are
            // only trimmed.
            if (anchor == null || anchor.isBlank()) anchor = defaultAnchor;
            else anchor = anchor.trim();
            Set<String> owned = new LinkedHashSet<>();
            for (WeaponSpec spec : tier.definition().weapons()) owned.add(spec.name());
            List<String> items = new ArrayList<>();
            // Order follows WeaponSpec.TAB_ORDER, not the tier's own weapon list. A tier weapon
            // whose name is not in TAB_ORDER gets no tab entry.
            for (String weapon : WeaponSpec.TAB_ORDER) {
                WeaponSpec spec = WeaponSpec.byName(weapon);
                if (spec != null && owned.contains(spec.name())) {
                    items.add(namespace + ":" + tier.definition().id + "_" + spec.registryName());
                }
            }
            // a tier with materials adds its two materials (heavy first) after the weapons
            if (tier.definition().hasMaterials()) {
                items.add(namespace + ":" + tier.definition().heavyMaterialName());
                items.add(namespace + ":" + tier.definition().doubleMaterialName());
            }
            int index = blocks.size();
            anchors.add(anchor);
            blocks.add(items);
            // If two tiers produce the same item id, the later tier is recorded as its producer.
            for (String item : items) producers.put(item, index);
        }

        // a tier may anchor on an item produced by a different tier; that tier's
        // block is emitted first so the anchor exists before it is referenced
        JsonArray entries = new JsonArray();
        boolean[] emitted = new boolean[blocks.size()];
        for (int i = 0; i < blocks.size(); i++) appendTabBlock(i, anchors, blocks, producers, emitted, entries);
        return entries;
    }

    /** Emits block {@code index} (depth first through its anchor's producing block), chaining its items. */
    private static void appendTabBlock(int index, List<String> anchors, List<List<String>> blocks,
                                       Map<String, Integer> producers, boolean[] emitted, JsonArray entries) {
        if (emitted[index]) return;
        // Blocks are emitted depth first, so a tier whose anchor is an item of another tier has
        // that tier's block written first. Example: tier A anchors on an item of tier B, so the
        // result is B's items, then A's items.
        emitted[index] = true; // set first so a back-reference cycle can't recurse forever
        String anchor = anchors.get(index);
        if (anchor != null && !anchor.isEmpty()) {
            Integer dependency = producers.get(anchor);
            // A tier that anchors on one of its own items has nothing to emit first, so it skips
            // the recursion.
            if (dependency != null && dependency != index)
                appendTabBlock(dependency, anchors, blocks, producers, emitted, entries);
        }
        for (String item : blocks.get(index)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", item);
            if (anchor != null && !anchor.isEmpty()) entry.addProperty("after", anchor);
            entries.add(entry);
            // Chaining example: with anchor P and items x and y, the entries are x after P, then y
            // after x, so the whole block stays together in the tab.
            anchor = item; // each following item lands right after the previous one
        }
    }

    // null when the resource is missing or can't be read
    private static byte[] classpathBytes(String path) {
        // The path is relative to the class loader root, so it has no leading slash. A read
        // failure is logged and treated like a missing file.
        try (InputStream in = ZenviriaWeaponryExMod.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (Exception e) {
            ZenviriaWeaponryExMod.LOGGER.warn("Failed to read class path resource {}", path, e);
            return null;
        }
    }

    private static Pack wrap(String id, GeneratedPack resources, String descriptionKey, PackType type) {
        // The pack is required, so it cannot be turned off in pack selection. It is placed at the
        // top by default and is not fixed in place.
        PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);
        return Pack.readMetaAndCreate(
                new PackLocationInfo(id, Component.translatable(descriptionKey),
                        PackSource.BUILT_IN, Optional.empty()),
                new Pack.ResourcesSupplier() {
                    // Both suppliers return the same GeneratedPack instance, so the primary and
                    // full views are identical.
                    @Override public PackResources openPrimary(PackLocationInfo info) { return resources; }
                    @Override public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) { return resources; }
                },
                type, selectionConfig);
    }

    /** Human readable name for a registry name. */
    private static String humanize(String name) {
        for (WeaponSpec spec : WeaponSpec.WEAPONS) {
            if (spec.name().equals(name)) return spec.label();
        }
        // Fallback for names WeaponSpec doesn't know: "long_sword" becomes "Long Sword". Empty
        // parts from repeated underscores are skipped. Only the first letter of each part is
        // changed.
        String[] parts = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /** Language codes shipped by the base mod plus those the tier translates. */
    private static Set<String> languagesOf(TieredItems.TierEntry tier) {
        // The base mod's codes come first. A code the tier also translates is not listed twice.
        LinkedHashSet<String> codes = new LinkedHashSet<>(BaseLang.shipped());
        codes.addAll(tier.definition().translations.keySet());
        return codes;
    }

    private static String label(TieredItems.TierEntry tier, String code) {
        return label(tier.definition(), code);
    }

    private static String label(TierDefinition def, String code) {
        return def.displayNameFor(code);
    }

    /** Tooltip name for a tier weapon: the tier's own override, then the base mod's translation, then "tier label + humanised name". */
    private static String weaponLabel(TierDefinition def, String code, WeaponSpec weapon, String tierLabel) {
        String overridden = def == null ? null : def.overriddenName(weapon, code);
        if (overridden != null) return overridden;
        String fromBase = BaseLang.weapon(code, weapon.registryName(), tierLabel);
        // Fallback example: tier label "Iron" and registry name "war_axe" give "Iron War Axe",
        // unless war_axe has a label in WeaponSpec.WEAPONS.
        return fromBase != null ? fromBase : tierLabel + " " + humanize(weapon.registryName());
    }

    /** Name for a tier material: the base mod's own phrase for this locale, or an English fallback. */
    private static String materialLabel(String code, TierDefinition def, TierSection.MaterialType material, TierSection.Density density) {
        boolean heavy = density == TierSection.Density.HEAVY;
        // The switch has no default, so every MaterialType needs a case here and in the fallback
        // below.
        String fromBase = switch (material) {
            case INGOT -> heavy ? BaseLang.heavyIngot(code, label(def, code)) : BaseLang.doubleIngot(code, label(def, code));
            case COMPRESSED -> heavy ? BaseLang.heavyCompressed(code, def.materialWord()) : BaseLang.doubleCompressed(code, def.materialWord());
            case GEM -> heavy ? BaseLang.heavyGem(code, def.materialWord()) : BaseLang.doubleGem(code, def.materialWord());
        };
        if (fromBase != null) return fromBase;
        return switch (material) {
            // The English fallback is built from the density label and the tier label, in the form
            // "<density> <tier> Ingot".
            case INGOT -> density.label() + " " + label(def, code) + " Ingot";
            case COMPRESSED -> density.label() + " Compressed " + def.materialWord();
            case GEM -> density.label() + " " + def.materialWord();
        };
    }

}

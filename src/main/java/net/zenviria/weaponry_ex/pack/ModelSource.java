package net.zenviria.weaponry_ex.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierSection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * definition of how the weaponry models are built
 * <p/>
 * this generates a per tier copy of each base model, with its texture and sub model references
 * rewired to the tier's own
 */
public final class ModelSource {

    private static final Logger LOGGER = LogManager.getLogger("Weaponry Extended");

    /**
     * base item model lives here
     */
    private static final String BASE_MODEL = "assets/zenviria_weaponry_ex/models/item/";

    private static final String BASE_NAMESPACE = "zenviria_weaponry_ex";
    private static final String ITEM_PREFIX = BASE_NAMESPACE + ":item/";
    private static final String BASE_PREFIX = ITEM_PREFIX + "base_";

    private static final Gson GSON =
        new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private ModelSource() {
    }

    /**
     * does the mod carry an item model called {@code <baseModelName>}
     *
     * @param baseModelName the model's file name without extension
     * @return true if present, false if not
     */
    public static boolean has(final String baseModelName) {
        // looks up the name as given, with no base_ added, unlike readModel
        return ZenviriaWeaponryExMod.class.getClassLoader()
            .getResource(BASE_MODEL + baseModelName + ".json") != null;
    }

    /**
     * same as {@link #has(String)} for any other carried resource,
     * <p>
     * e.g an item's skin json probably under
     * {@code assets/zenviria_weaponry/item_skins/<name>.json}
     */
    public static boolean hasClasspath(final String path) {
        return ZenviriaWeaponryExMod.class.getClassLoader().getResource(path) != null;
    }

    /**
     * model closure for a weapon
     * <p>
     * all base models reachable from {@code base_<weaponName>} through base_* references
     *
     * @param weaponName the weapon's base name, e.g. {@code dagger}
     * @return the base models.
     */
    public static Set<String> closure(final String weaponName) {
        // breadth first, since pop takes from the front and addAll appends; seen stops cycles and
        // repeats, and the start name is always included even when its model file is absent
        Set<String> seen = new LinkedHashSet<>();

        Deque<String> todo = new ArrayDeque<>();

        todo.add(weaponName);

        while (!todo.isEmpty()) {

            String name = todo.pop();

            if (!seen.add(name)) continue;

            // references come back without the base_ prefix, matching what readModel expects, e.g.
            // "zenviria_weaponry_ex:item/base_dagger_hilt" yields "dagger_hilt"
            todo.addAll(references(readModel(name)));
        }

        return seen;
    }

    public static Set<String> sprites(final String weaponName) {
        Set<String> seen = new LinkedHashSet<>();

        // seeded with the weapon's own sprite before the walk
        seen.add("base_" + weaponName);

        for (String name : closure(weaponName)) {
            collectSprites(readModel(name), seen);
        }

        return seen;
    }

    private static Set<String> references(final JsonObject model) {
        Set<String> refs = new LinkedHashSet<>();
        collectReferences(model, refs);
        return refs;
    }

    private static void collectSprites(final JsonElement json, final Set<String> seen) {
        if (json.isJsonObject()) {

            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement val = entry.getValue();
                // only string values directly inside a "textures" object count; nested values
                // there are skipped by addSprite
                if ("textures".equals(entry.getKey()) && val.isJsonObject()) {
                    for (JsonElement sprite : val.getAsJsonObject().asMap().values()) addSprite(sprite, seen);
                } else
                    collectSprites(val, seen);
            }
        } else if (json.isJsonArray()) {
            for (JsonElement part : json.getAsJsonArray()) collectSprites(part, seen);
        }
    }

    private static void addSprite(final JsonElement val, final Set<String> out) {

        if (!val.isJsonPrimitive() || !val.getAsJsonPrimitive().isString()) return;

        String sprite = val.getAsString();

        // only this mod's item sprites are kept, e.g. "zenviria_weaponry_ex:item/base_dagger" yields
        // "base_dagger"; other namespaces are ignored
        if (sprite.startsWith(ITEM_PREFIX)) out.add(sprite.substring(ITEM_PREFIX.length()));
    }

    private static void collectReferences(final JsonElement json, final Set<String> out) {
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                // textures are skipped so a sprite path that starts with base_ is not taken for a
                // sub model
                if ("textures".equals(entry.getKey()))
                    continue;
                collectReferences(entry.getValue(), out);
            }
        } else if (json.isJsonArray()) {
            for (JsonElement elem : json.getAsJsonArray()) collectReferences(elem, out);
        } else if (json.isJsonPrimitive()
            && json.getAsJsonPrimitive().isString()
        ) {
            String ref = json.getAsString();
            if (ref.startsWith(BASE_PREFIX)) out.add(ref.substring(BASE_PREFIX.length()));
        }
    }

    /**
     * missing, empty or unparsable models read as an empty object, which has no references and so
     * ends that branch of the walk
     */
    private static JsonObject readModel(final String baseModelName) {
        try (InputStream in = ZenviriaWeaponryExMod.class.getClassLoader()
            .getResourceAsStream(BASE_MODEL + "base_" + baseModelName + ".json")) {
            if (in != null) {
                JsonObject obj =
                    GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                if (obj != null)
                    return obj;
            }
        } catch (Exception exception) {
            LOGGER.warn("Failed to read base model {}", baseModelName, exception);
        }
        return new JsonObject();
    }

    /**
     * generate the model json for one (weapon model, tier) pair.
     *
     * @param weaponName         weapon's base name, e.g. {@code broadsword}
     * @param baseModelName      the weapon's shared model name, e.g {@code base_broadsword}
     * @param tier               forged tier
     * @return the generated model json as UTF-8 bytes
     */
    public static byte[] forTier(final String weaponName, final String baseModelName, final TierDefinition tier) {

        String tierId = tier.id;
        TierSection.MaterialType material = tier.getMaterialType();

        // baseModelName already carries base_, unlike readModel which adds it
        final String path = BASE_MODEL + baseModelName + ".json";

        try (InputStream stream = ZenviriaWeaponryExMod.class.getClassLoader().getResourceAsStream(path)) {

            // a missing model or any failure below falls back to a minimal model, so this method
            // returns bytes rather than throwing
            if (stream == null) return fallback(weaponName, baseModelName, tierId);

            String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject json = GSON.fromJson(text, JsonObject.class);

            // serialized again only when parsing produced an object; otherwise the raw text is
            // rewritten as is
            if (json != null) {
                stripForgeData(json);
                text = GSON.toJson(json);
            }

            // the two material rewrites run before the general base_ rewrite; if a material
            // texture name began with base_, the general rewrite would otherwise change it first
            String base = material.baseTextureName(TierSection.Density.HEAVY),
                reference = ITEM_PREFIX + base, generated = ITEM_PREFIX + tier.heavyMaterialName();
            // matching is by prefix after the opening quote, so any longer name that starts with
            // the same reference is rewritten too
            text = text.replace("\"" + reference, "\"" + generated);

            base = material.baseTextureName(TierSection.Density.LIGHT);
            reference = ITEM_PREFIX + base;
            generated = ITEM_PREFIX + tier.doubleMaterialName();
            text = text.replace("\"" + reference, "\"" + generated);

            // repoint the remaining base_* references to the tier's own models and sprites
            text = text.replace("\"" + BASE_PREFIX, "\"" + ITEM_PREFIX + tierId + "_");

            return text.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.warn("Failed to read base model {}", path, e);
            return fallback(weaponName, baseModelName, tierId);
        }
    }

    /**
     * {@link #forTier(String, String, TierDefinition)} delegation helper
     *
     * @param name the base model name, {@code base_} followed by the weapon name
     * @param tier tier forged
     * @return tierized model
     */
    public static byte[] forTier(final String name, final TierDefinition tier) {
        // name must start with base_; the first five characters are cut regardless, and a shorter
        // name throws
        return forTier(name.substring("base_".length()), name, tier);
    }

    /**
     * remove forge data elements from the base model
     *
     * @param json carried base weapon model json
     */
    private static void stripForgeData(final JsonElement json) {

        if (json.isJsonObject()) {

            JsonObject object = json.getAsJsonObject();

            // removed before recursing, so forge_data is dropped at every depth, nested ones
            // included
            object.remove("forge_data");

            for (Map.Entry<String, JsonElement> entry : object.entrySet()) stripForgeData(entry.getValue());

        } else if (json.isJsonArray()) {
            for (JsonElement elem : json.getAsJsonArray())
                stripForgeData(elem);
        }
    }

    /**
     * baked out JSON for weapons that a base model could not be found
     *
     * @param weaponName    the weapon base name
     * @param baseModelName the requested base model name, e.g {@code base_broadsword}
     * @param tierId        id of the tier being forged
     * @return json bytes
     */
    private static byte[] fallback(final String weaponName, final String baseModelName, final String tierId) {

        JsonObject model = new JsonObject();

        // the weapon's own base model is used as parent; any other sub model becomes a flat
        // generated item using the tier's sprite
        if (!baseModelName.equals("base_" + weaponName))  {

            model.addProperty("parent", "item/generated");

            JsonObject textures = new JsonObject();

            // e.g. tier iron with base_broadsword_hilt for broadsword gives
            // "zenviria_weaponry_ex:item/iron_broadsword_hilt"
            textures.addProperty("layer0", ITEM_PREFIX + tierId + "_" +
                baseModelName.substring("base_".length())
            );

            model.add("textures", textures);

        } else
            model.addProperty("parent", ITEM_PREFIX + baseModelName);


        return GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
    }
}

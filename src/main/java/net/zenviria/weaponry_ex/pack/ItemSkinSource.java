/*
 * Builds item skin JSON bytes for one weapon of one tier by loading the reference tier's skin for
 * that weapon from the classpath and rewriting its trail. forTier reads the reference skin through
 * read, or starts from an empty object when it is missing or unreadable. It then sets the trail
 * color from the glow value and fills any absent trail fields with fixed defaults. The
 * two-argument overload passes rgb as the glow.
 */
package net.zenviria.weaponry_ex.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;

/**
 * source of item skin json for generated weapons
 * <p>
 * a tier's skin is derived from the reference tier's skin, with the trail color replaced and
 * missing trail defaults filled in
 */
public final class ItemSkinSource {

    private static final String REFERENCE_TIER = "shinerite";
    private static final String BASE_SKIN = "assets/zenviria_weaponry/item_skins/";
    private static final String EPIC_FIGHT = "epicfight";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private ItemSkinSource() {
    }

    public static byte[] forTier(String weaponName, int rgb) {
        return forTier(weaponName, rgb, rgb);
    }

    public static byte[] forTier(String weaponName, int rgb, int glow) {
        // For weaponName "dagger" this reads
        // assets/zenviria_weaponry/item_skins/shinerite_dagger.json.
        JsonObject out = read(REFERENCE_TIER + "_" + weaponName);
        if (out == null) out = new JsonObject();

        JsonObject trail = out.getAsJsonObject("trail");
        if (trail == null) {
            trail = new JsonObject();
            out.add("trail", trail);
        }

        // The color is always overwritten, while every other trail field below keeps a value
        // already present in the reference skin.
        trail.add("color", color(glow));

        if (!trail.has("begin_pos")) trail.add("begin_pos", floats(0, 0, -0.2));
        if (!trail.has("end_pos")) trail.add("end_pos", floats(0, 0.1, -0.7));
        if (!trail.has("lifetime")) trail.addProperty("lifetime", 4);
        if (!trail.has("interpolations")) trail.addProperty("interpolations", 4);
        if (!trail.has("texture_path"))
            trail.addProperty("texture_path", EPIC_FIGHT + ":textures/particle/swing_trail.png");
        if (!trail.has("particle_type"))
            trail.addProperty("particle_type", EPIC_FIGHT + ":swing_trail");

        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject read(String name) {
        String path = BASE_SKIN + name + ".json";
        try (InputStream in = ZenviriaWeaponryExMod.class.getClassLoader().getResourceAsStream(path)) {
            // A missing resource falls through to return null, so forTier starts from an empty
            // skin.
            if (in != null)
                return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            // Any read or parse failure is logged and also yields null rather than propagating.
            ZenviriaWeaponryExMod.LOGGER.warn("Failed to read base item skin {}", path, e);
        }
        return null;
    }

    private static JsonArray color(int rgb) {
        JsonArray a = new JsonArray();
        // Each channel is shifted down and masked to 0..255, e.g. 0xFF8800 gives [255, 136, 0];
        // bits above 24 are dropped.
        a.add((rgb >> 16) & 0xFF);
        a.add((rgb >> 8) & 0xFF);
        a.add(rgb & 0xFF);
        return a;
    }

    private static JsonArray floats(double x, double y, double z) {
        JsonArray a = new JsonArray();
        a.add(x);
        a.add(y);
        a.add(z);
        return a;
    }
}

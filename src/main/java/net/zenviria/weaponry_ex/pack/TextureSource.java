/*
 * Builds an in-memory set of texture files for one tier by reading base PNGs from the classpath
 * and storing their bytes under tier-specific names. For each weapon, perTier asks ModelSource for
 * its base sprite names, then adds the two material textures; copy does the reading and writing
 * into the shared result map.
 */
package net.zenviria.weaponry_ex.pack;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierSection;
import net.zenviria.weaponry_ex.data.WeaponSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Copies the base textures a tier uses out of the mod jar, renamed for that tier.
 */
public final class TextureSource {

    private static final Logger LOGGER = LogManager.getLogger("Jaam's Weaponry Extended");
    private static final String ITEM_FOLDER = "assets/zenviria_weaponry_ex/textures/item/";
    private static final String BASE_ITEM = ITEM_FOLDER + "base_";

    private TextureSource() {}

    /**
     * The textures a tier needs: the sprites of each of its weapons and its heavy and double material
     * textures, keyed by path under {@code textures/item/}.
     */
    public static Map<String, byte[]> perTier(TierDefinition tier) {
        String id = tier.id;
        TierSection.MaterialType material = tier.getMaterialType();
        // LinkedHashMap keeps entries in the order they were copied, weapons first and materials
        // last.
        Map<String, byte[]> out = new LinkedHashMap<>();

        for (WeaponSpec weapon : tier.weapons()) {
            for (String base : ModelSource.sprites(weapon.name())) {
                // Drops the leading "base_" so the tier id can replace it, e.g. sprite
                // "base_sword" in tier "iron" becomes "iron_sword.png".
                String suffix = base.substring("base_".length());
                copy(ITEM_FOLDER + base + ".png", id + "_" + suffix + ".png", out);
            }
        }

        // The heavy-density base texture becomes the heavy material file, and the light-density
        // one becomes the double material file.
        copy(ITEM_FOLDER + material.baseTextureName(TierSection.Density.HEAVY) + ".png", tier.heavyMaterialName() + ".png", out);
        copy(ITEM_FOLDER + material.baseTextureName(TierSection.Density.LIGHT) + ".png", tier.doubleMaterialName() + ".png", out);
        return out;
    }

    /**
     * A missing resource or a read failure is only logged, so that entry is left out of the map
     * and the caller still gets the rest.
     */
    private static void copy(String basePath, String tierFileName, Map<String, byte[]> out) {
        try (InputStream in = ZenviriaWeaponryExMod.class.getClassLoader().getResourceAsStream(basePath)) {
            if (in != null) {
                out.put("textures/item/" + tierFileName, in.readAllBytes());
            } else {
                LOGGER.debug("Base texture {} not found, tier file {} skipped", basePath, tierFileName);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to copy base texture {} to {}", basePath, tierFileName, e);
        }
    }
}

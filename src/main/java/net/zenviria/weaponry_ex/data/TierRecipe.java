/*
 * Holds a tier's recipe settings as raw string fields behind checked accessors. The has* methods
 * treat null or whitespace-only values as absent. smithingTable() falls back to the vanilla
 * smithing table id when its field is blank and trims it otherwise. getRecipeType() maps
 * recipe_type onto the nested enum.
 */
package net.zenviria.weaponry_ex.data;

import java.util.Arrays;
import java.util.Locale;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;

public class TierRecipe {
    public static final String VANILLA_SMITHING_TABLE = "minecraft:smithing_table";

    public String recipe_type = "none";
    public String base_material;
    public String smithing_template = "minecraft:netherite_upgrade_smithing_template";
    public String smithing_table = "minecraft:smithing_table";
    public String ingot_material;

    public boolean hasBaseMaterial() { return this.base_material != null && !this.base_material.trim().isEmpty(); }
    public boolean hasIngotMaterial() { return this.ingot_material != null && !this.ingot_material.trim().isEmpty(); }
    public boolean hasSmithingTemplate() { return this.smithing_template != null && !this.smithing_template.trim().isEmpty(); }
    public String smithingTable() { return this.smithing_table == null || this.smithing_table.trim().isEmpty() ? VANILLA_SMITHING_TABLE : this.smithing_table.trim(); }
    /**
     * Compares the trimmed value, so " minecraft:smithing_table " still counts as vanilla and
     * gives false.
     */
    public boolean hasCustomSmithingTable() { return !VANILLA_SMITHING_TABLE.equals(this.smithingTable()); }

    /**
     * The tier's crafting recipe mode as the {@link RecipeType} enum, parsed case-insensitively
     * from {@link #recipe_type} ("normal", "smithing" or "none"). Like
     * {@link TierProperties#getRarity()}, unknown or blank values fall back to
     * {@link RecipeType#NONE} (the field's default) rather than throwing.
     */
    public RecipeType getRecipeType() {
        if (this.recipe_type == null || this.recipe_type.trim().isEmpty()) return RecipeType.NONE;

        try {
            // Trimming and uppercasing with Locale.ROOT turns " Smithing " into SMITHING without
            // locale-specific case rules. Unlike getRarity, no namespace prefix is stripped, so
            // "minecraft:normal" falls back to NONE.
            return RecipeType.valueOf(this.recipe_type.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            ZenviriaWeaponryExMod.LOGGER.warn(
                    "Unknown recipe_type '{}', expected one of {}. Falling back to 'none'.",
                    this.recipe_type, Arrays.toString(RecipeType.values()));
            return RecipeType.NONE;
        }
    }

    public enum RecipeType { NORMAL, SMITHING, NONE }
}

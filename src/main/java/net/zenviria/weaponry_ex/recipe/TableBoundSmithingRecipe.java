package net.zenviria.weaponry_ex.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * A smithing recipe that names the block it is offered at.
 *
 * <p>Recipes without this interface are treated as belonging to the vanilla smithing table
 * (see {@link SmithingTables}).
 */
public interface TableBoundSmithingRecipe {

    /** The {@code "smithing_table"} id the recipe is bound to. */
    ResourceLocation smithingTable();
}

package net.zenviria.weaponry_ex.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.TierRecipe;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Which smithing tables the modded smithing recipes are bound to, read out of the loaded tiers,
 * and which table a smithing menu is open at.
 */
public final class SmithingTables {

    private static final ResourceLocation VANILLA = ResourceLocation.tryParse("minecraft:smithing_table");

    /** The custom tables named by the loaded smithing tiers. */
    private static volatile Set<ResourceLocation> configured = Set.of();

    private SmithingTables() {}

    /** Rebuilds the set of custom tables from the given tiers. */
    public static void collect(List<TierDefinition> tiers) {
        LinkedHashSet<ResourceLocation> found = new LinkedHashSet<>();
        for (TierDefinition tier : tiers) {
            // Only smithing tiers that name their own table contribute. Vanilla-table tiers need
            // no entry.
            if (tier.getRecipeType() != TierRecipe.RecipeType.SMITHING) continue;
            if (!tier.hasCustomSmithingTable()) continue;

            ResourceLocation table = ResourceLocation.tryParse(tier.smithingTable());
            if (table == null) {
                ZenviriaWeaponryExMod.LOGGER.warn("Tier '{}': 'smithing_table' '{}' is not a valid item id, "
                        + "its recipes will only be offered at the vanilla smithing table.", tier.id, tier.smithingTable());
                continue;
            }
            found.add(table);
        }
        configured = Collections.unmodifiableSet(found);
    }

    public static Set<ResourceLocation> configured() {
        return configured;
    }

    /**
     * The recipes bound to {@code table}; all of them when no custom table is configured or the
     * table is unknown.
     */
    public static List<SmithingRecipe> filter(List<SmithingRecipe> recipes, ResourceLocation table) {
        // With no custom table configured, every recipe is offered everywhere, table-bound ones
        // included.
        if (configured.isEmpty() || table == null) return recipes;

        List<SmithingRecipe> kept = new ArrayList<>(recipes.size());
        for (SmithingRecipe recipe : recipes) {
            // Once any custom table is configured, the vanilla table offers only recipes not bound
            // to another table.
            if (tableOf(recipe).equals(table)) kept.add(recipe);
        }
        return kept;
    }

    /** The table a recipe is bound to; anything not our own is the vanilla table. */
    public static ResourceLocation tableOf(SmithingRecipe recipe) {
        return recipe instanceof TableBoundSmithingRecipe bound ? bound.smithingTable() : VANILLA;
    }

    /** The table the menu is open at, as an item id; the vanilla table when unknown. */
    public static ResourceLocation tableInUse(ContainerLevelAccess access) {
        if (access == null) return VANILLA;

        // A block with no item form gives an empty stack, as does an access with no level, and
        // both count as the vanilla table.
        ItemStack table = access.evaluate((level, pos) -> new ItemStack(level.getBlockState(pos).getBlock()), ItemStack.EMPTY);
        return table.isEmpty() ? VANILLA : idOf(table.getItem());
    }

    /** Whether the block is a table one of the loaded tiers accepts. */
    public static boolean isConfiguredTable(BlockState state) {
        if (configured.isEmpty()) return false;
        return configured.contains(idOf(state.getBlock().asItem()));
    }

    private static ResourceLocation idOf(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // An item with no registry key counts as the vanilla table.
        return id == null ? VANILLA : id;
    }
}

/*
 * Checks the calls other code makes into the mod. SmithingTables is given tier definitions through
 * collect and then asked which smithing recipes belong to which table block. BaseLang, PackFactory
 * and the item registry are asked what the base mod ships. In smithingTablesFollowTheLoadedTiers
 * the order of steps matters: what filter returns depends on the tiers passed to the latest
 * collect, so the same recipe list is sorted differently before and after the anvil tier is
 * collected.
 */
package net.zenviria.weaponry_ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.block.Blocks;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.pack.BaseLang;
import net.zenviria.weaponry_ex.pack.PackFactory;
import net.zenviria.weaponry_ex.recipe.SmithingTables;
import net.zenviria.weaponry_ex.recipe.TableSmithingTransformRecipe;

import org.junit.jupiter.api.Test;

/** The calls other code makes into the mod answer from the loaded tiers, registries and files. */
class PublicCallsTest {

    /**
     * ANVIL is the table the parsed tier names in recipe.smithing_table. VANILLA is the table
     * tableInUse reports when the container access has no level.
     */
    private static final ResourceLocation ANVIL = ResourceLocation.parse("minecraft:anvil");
    private static final ResourceLocation VANILLA = ResourceLocation.parse("minecraft:smithing_table");

    @Test
    void smithingTablesFollowTheLoadedTiers() {
        // Naming Items and Blocks makes both classes initialize before the tier is parsed; the
        // list itself is thrown away.
        List.of(Items.AIR, Blocks.AIR);
        // A smithing recipe type bound to minecraft:anvil, so collecting this tier makes the anvil
        // a configured table.
        TierDefinition anvilTier = new Gson().fromJson(
                "{\"id\": \"a\", \"recipe\": {\"recipe_type\": \"smithing\", \"smithing_table\": \"minecraft:anvil\"}}",
                TierDefinition.class);
        SmithingRecipe vanilla = new SmithingTransformRecipe(Ingredient.EMPTY, Ingredient.EMPTY, Ingredient.EMPTY,
                ItemStack.EMPTY);
        // Identical to the vanilla recipe except that it carries ANVIL as its table.
        SmithingRecipe bound = new TableSmithingTransformRecipe(Ingredient.EMPTY, Ingredient.EMPTY, Ingredient.EMPTY,
                ItemStack.EMPTY, ANVIL);

        // With no tiers collected, filtering for the vanilla table keeps both recipes, the
        // anvil-bound one included.
        SmithingTables.collect(List.of());
        assertEquals(List.of(vanilla, bound), SmithingTables.filter(List.of(vanilla, bound), VANILLA));

        // Once a tier names the anvil, recipes split by table: ANVIL keeps only the bound recipe,
        // and the vanilla table keeps only the plain one.
        SmithingTables.collect(List.of(anvilTier));
        assertEquals(List.of(bound), SmithingTables.filter(List.of(vanilla, bound), ANVIL));
        assertEquals(List.of(vanilla), SmithingTables.filter(List.of(vanilla, bound), VANILLA));
        assertEquals(ANVIL, SmithingTables.tableOf(bound));
        assertTrue(SmithingTables.isConfiguredTable(Blocks.ANVIL.defaultBlockState()));
        assertFalse(SmithingTables.isConfiguredTable(Blocks.SMITHING_TABLE.defaultBlockState()));

        // tableInUse reads the block at the container's position, here an anvil at (1, 2, 3);
        // ContainerLevelAccess.NULL has no block and falls back to VANILLA.
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(1, 2, 3);
        level.setBlockAndUpdate(pos, Blocks.ANVIL.defaultBlockState());
        assertEquals(ANVIL, SmithingTables.tableInUse(ContainerLevelAccess.create(level, pos)));
        assertEquals(VANILLA, SmithingTables.tableInUse(ContainerLevelAccess.NULL));
    }

    @Test
    void baseModFilesAndRegistryAreAsked() {
        // The one-argument ships returns a Boolean: diamond_dagger is shipped by the base mod and
        // netherite_ring is not. The preset and capability checks accept shotgun_bladed and dagger
        // but reject ring.
        assertEquals(Boolean.TRUE, BaseLang.ships("diamond_dagger"));
        assertEquals(Boolean.FALSE, BaseLang.ships("netherite_ring"));
        assertTrue(PackFactory.hasWeaponPreset(WeaponSpec.byName("shotgun_bladed")));
        assertFalse(PackFactory.hasWeaponPreset(WeaponSpec.byName("ring")));
        assertTrue(PackFactory.hasWeaponCapability(WeaponSpec.byName("dagger")));
        assertFalse(PackFactory.hasWeaponCapability(WeaponSpec.byName("ring")));

        // Registering an item in the zenviria_weaponry namespace is enough for copper to appear
        // among registeredTiers. The two-argument ships then answers true for the registered
        // copper_dagger and false for copper_kama.
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("zenviria_weaponry:copper_dagger"),
                new Item(new Item.Properties()));
        assertTrue(BaseLang.registeredTiers().contains("copper"));
        assertTrue(BaseLang.ships("copper_dagger", false));
        assertFalse(BaseLang.ships("copper_kama", true));
    }
}

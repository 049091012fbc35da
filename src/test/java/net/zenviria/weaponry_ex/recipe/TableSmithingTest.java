/*
 * Tests the smithing recipe bound to a chosen table, `TableSmithingTransformRecipe`, and its
 * serializer. One test is an end-to-end HostRun that generates tiers and runs `smith` commands.
 * The others build a fixed recipe from `json`, then check strict codec parsing and the stream
 * codec round trip, the lenient `fromJson` fallback, slot matching and `assemble`.
 * `vanillaContent` must run before any `ItemStack` is built, which `@BeforeAll` ensures, and the
 * shared `stick` is never modified.
 */
package net.zenviria.weaponry_ex.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.block.Blocks;
import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Smithing recipes bound to a chosen table: generated, read, synced, matched and assembled. */
class TableSmithingTest {

    private static final ResourceLocation ANVIL = ResourceLocation.parse("minecraft:anvil");
    private static final ResourceLocation VANILLA = ResourceLocation.parse("minecraft:smithing_table");
    /**
     * One serializer instance serves every test, giving access to both `fromJson` and
     * `streamCodec`.
     */
    private static final TableSmithingTransformRecipeSerializer SERIALIZER = new TableSmithingTransformRecipeSerializer();
    /**
     * An undamaged stick shared as the base input. Tests that need damage build their own stack.
     */
    private static ItemStack stick;

    @BeforeAll
    static void vanillaContent() {
        // Reading these fields makes `Items` and `Blocks` initialise before the first `ItemStack`
        // is created. The list itself is thrown away.
        List.of(Items.AIR, Blocks.AIR);
        stick = new ItemStack(Items.STICK);
    }

    /** template + stick + iron ingot -> two blaze rods, with the given extra members. */
    private static JsonObject json(String extra) {
        // `%s` sits just before the closing brace, so `extra` must start with a comma, for example
        // `, "smithing_table": "minecraft:anvil"`. An empty string gives a recipe with no table
        // member.
        return JsonParser.parseString("""
                {"type": "zenviria_weaponry_ex:smithing_transform",
                 "template": {"item": "minecraft:netherite_upgrade_smithing_template"},
                 "base": {"item": "minecraft:stick"},
                 "addition": {"item": "minecraft:iron_ingot"},
                 "result": {"id": "minecraft:blaze_rod", "count": 2}%s}""".formatted(extra)).getAsJsonObject();
    }

    private static SmithingRecipeInput input(Item template, ItemStack base, Item addition) {
        // Template and addition are fresh one-item stacks, while the base is passed through so a
        // test can set damage or components on it.
        return new SmithingRecipeInput(new ItemStack(template), base, new ItemStack(addition));
    }

    @Test
    void smithUpgradesAtTheBoundTableKeepingDamage(@TempDir Path dir) throws Exception {
        // plain is smithed at the vanilla table with durability 900, and forged is bound to the
        // anvil with diamond as its addition. In the commands, `item@N` is a base with damage N,
        // as the damage values in the expected output show.
        List<String> out = new HostRun(dir)
                .tier("plain", "{\"id\": \"plain\", \"properties\": {\"durability\": 900}, \"tier\": {\"only_items\": [\"dagger\"]},"
                        + " \"recipe\": {\"recipe_type\": \"smithing\", \"base_material\": \"minecraft:iron_ingot\"}}")
                .tier("forged", "{\"id\": \"forged\", \"tier\": {\"only_items\": [\"kama\"]}, \"recipe\": {\"recipe_type\":"
                        + " \"smithing\", \"base_material\": \"minecraft:diamond\", \"smithing_table\": \"minecraft:anvil\"}}")
                .run("smith minecraft:netherite_upgrade_smithing_template zenviria_weaponry:diamond_dagger@12 minecraft:iron_ingot",
                        "smith minecraft:netherite_upgrade_smithing_template zenviria_weaponry:diamond_kama@30 minecraft:diamond",
                        "smith minecraft:netherite_upgrade_smithing_template zenviria_weaponry:diamond_kama@30 minecraft:iron_ingot");
        // One recipe of each smithing type must be loaded; `out` is printed on failure.
        assertTrue(HostRun.line(out, "recipes:").contains(
                "{minecraft:smithing_transform=1, zenviria_weaponry_ex:smithing_transform=1}"), out.toString());
        // The upgraded dagger carries damage 12 out of plain's 900 uses, and each line names the
        // recipe and its table. The third command fails because forged's addition is diamond, not
        // iron ingot. Only lines starting with `smith` are compared.
        assertEquals(List.of(
                "smith minecraft:netherite_upgrade_smithing_template + zenviria_weaponry:diamond_dagger + minecraft:iron_ingot"
                        + " -> zenviria_weaponry_ex:plain_dagger, damage 12/900, recipe zenviria_weaponry:ex_plain_dagger_recipe,"
                        + " table minecraft:smithing_table",
                "smith minecraft:netherite_upgrade_smithing_template + zenviria_weaponry:diamond_kama + minecraft:diamond"
                        + " -> zenviria_weaponry_ex:forged_kama, damage 30/1461, recipe zenviria_weaponry:ex_forged_kama_recipe,"
                        + " table minecraft:anvil",
                "smith: no smithing recipe matches minecraft:netherite_upgrade_smithing_template"
                        + " + zenviria_weaponry:diamond_kama + minecraft:iron_ingot"),
                out.stream().filter(l -> l.startsWith("smith")).toList());
    }

    @Test
    void codecNeedsTheTableAndTheStreamCodecKeepsEveryField() {
        // The codec requires `smithing_table`, so JSON without it fails to parse instead of
        // getting a default.
        DataResult<TableSmithingTransformRecipe> missing = TableSmithingTransformRecipe.CODEC.codec()
                .parse(JsonOps.INSTANCE, json(""));
        assertFalse(missing.isSuccess());

        TableSmithingTransformRecipe recipe = TableSmithingTransformRecipe.CODEC.codec()
                .parse(JsonOps.INSTANCE, json(", \"smithing_table\": \"minecraft:anvil\"")).getOrThrow(IllegalStateException::new);
        // Encodes and decodes through a buffer, as when syncing to a client. The assertions below
        // check that each field survived.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        SERIALIZER.streamCodec().encode(buf, recipe);
        TableSmithingTransformRecipe synced = SERIALIZER.streamCodec().decode(buf);

        assertEquals(ANVIL, synced.smithingTable());
        // A null level is passed, so `matches` here depends only on the input slots.
        assertTrue(synced.matches(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, stick, Items.IRON_INGOT), null));
        // Each ingredient check rejects an item meant for another slot.
        assertFalse(synced.isTemplateIngredient(stick));
        assertFalse(synced.isBaseIngredient(new ItemStack(Items.IRON_INGOT)));
        assertFalse(synced.isAdditionIngredient(stick));
        assertEquals(Items.BLAZE_ROD, synced.result().getItem());
        assertEquals(2, synced.result().getCount());
    }

    @Test
    void fromJsonFallsBackToTheVanillaTable() {
        // Unlike the codec, `fromJson` is lenient: both a missing table and an unparsable id
        // (uppercase letters, spaces, `!`) fall back to the vanilla smithing table.
        assertEquals(VANILLA, SERIALIZER.fromJson(json("")).smithingTable());
        assertEquals(VANILLA, SERIALIZER.fromJson(json(", \"smithing_table\": \"Not A Table!\"")).smithingTable());
        TableSmithingTransformRecipe anvil = SERIALIZER.fromJson(json(", \"smithing_table\": \"minecraft:anvil\""));
        assertEquals(ANVIL, anvil.smithingTable());
        assertTrue(anvil.matches(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, stick, Items.IRON_INGOT), null));
    }

    @Test
    void matchesEverySlotAndAssembleLeavesTheResultUntouched() {
        TableSmithingTransformRecipe recipe = SERIALIZER.fromJson(json(", \"smithing_table\": \"minecraft:anvil\""));
        ServerLevel level = new ServerLevel();
        assertTrue(recipe.matches(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, stick, Items.IRON_INGOT), level));
        // Each of the three slots is swapped for a diamond in turn, and any one wrong slot fails
        // the match.
        assertFalse(recipe.matches(input(Items.DIAMOND, stick, Items.IRON_INGOT), level));
        assertFalse(recipe.matches(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, new ItemStack(Items.DIAMOND),
                Items.IRON_INGOT), level));
        assertFalse(recipe.matches(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, stick, Items.DIAMOND), level));

        // A damaged, dyed base checks that `assemble` carries damage (7) and data components over
        // to the new item.
        ItemStack worn = new ItemStack(Items.STICK);
        worn.setDamageValue(7);
        worn.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456, true));
        ItemStack upgraded = recipe.assemble(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, worn, Items.IRON_INGOT), null);
        assertEquals(Items.BLAZE_ROD, upgraded.getItem());
        assertEquals(7, upgraded.getDamageValue());
        assertEquals(0x123456, upgraded.get(DataComponents.DYED_COLOR).rgb());

        // The recipe's own result stays at damage 0 with no dye, and a later `assemble` from an
        // undamaged stick gives damage 0. So `assemble` works on a new stack rather than the
        // stored result.
        assertEquals(0, recipe.result().getDamageValue());
        assertNull(recipe.result().get(DataComponents.DYED_COLOR));
        ItemStack fresh = recipe.assemble(input(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, stick, Items.IRON_INGOT), null);
        assertEquals(0, fresh.getDamageValue());
    }
}

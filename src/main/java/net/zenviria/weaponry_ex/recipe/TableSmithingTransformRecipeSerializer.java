/*
 * Loads and sends TableSmithingTransformRecipe in two formats. Datapack JSON is read through the
 * recipe's MapCodec, and the network uses a hand-written stream codec that sends the five fields
 * in a fixed order. fromJson reads JSON directly as well, and unlike the codec it falls back to
 * the vanilla smithing table when the table id is missing or invalid.
 */
package net.zenviria.weaponry_ex.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

/** Reads and writes {@link TableSmithingTransformRecipe}: a transform recipe plus its smithing table. */
public class TableSmithingTransformRecipeSerializer implements RecipeSerializer<TableSmithingTransformRecipe> {

    /**
     * Fields go in the order template, base, addition, result, table. Encode and decode must keep
     * the same order, or every later field is read from the wrong bytes.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, TableSmithingTransformRecipe> STREAM_CODEC =
            new StreamCodec<>() {

                @Override
                public TableSmithingTransformRecipe decode(RegistryFriendlyByteBuf buf) {
                    Ingredient template = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                    Ingredient base = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                    Ingredient addition = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                    ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                    // The table id is the last field written by encode, so it is read last.
                    ResourceLocation table = buf.readResourceLocation();
                    return new TableSmithingTransformRecipe(template, base, addition, result, table);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, TableSmithingTransformRecipe recipe) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.template());
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.base());
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.addition());
                    ItemStack.STREAM_CODEC.encode(buf, recipe.result());
                    buf.writeResourceLocation(recipe.smithingTable());
                }
            };

    public StreamCodec<RegistryFriendlyByteBuf, TableSmithingTransformRecipe> streamCodec() {
        return STREAM_CODEC;
    }

    public MapCodec<TableSmithingTransformRecipe> codec() {
        return TableSmithingTransformRecipe.CODEC;
    }

    /** Reads the recipe from JSON; a missing or invalid table falls back to the vanilla one. */
    public TableSmithingTransformRecipe fromJson(JsonObject json) {
        // A missing template, base or addition key throws instead of producing an empty
        // ingredient.
        Ingredient template = fromJson(GsonHelper.getNonNull(json, "template"));
        Ingredient base = fromJson(GsonHelper.getNonNull(json, "base"));
        Ingredient addition = fromJson(GsonHelper.getNonNull(json, "addition"));
        // A result that fails to parse throws a RuntimeException carrying the codec's error
        // message, so the recipe is not built.
        ItemStack result = ItemStack.CODEC.parse(JsonOps.INSTANCE, GsonHelper.getAsJsonObject(json, "result")).getOrThrow(RuntimeException::new);
        return new TableSmithingTransformRecipe(template, base, addition, result, table(json));
    }

    private static Ingredient fromJson(JsonElement json) {
        return Ingredient.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(RuntimeException::new);
    }

    /** The bound table, or the vanilla smithing table when it is missing or invalid. */
    private static ResourceLocation table(JsonObject json) {
        // A missing key falls back to "minecraft:smithing_table". A value such as "Bad Table" also
        // falls back, because tryParse returns null for the uppercase letters and the space.
        ResourceLocation parsed = ResourceLocation.tryParse(
                GsonHelper.getAsString(json, "smithing_table", "minecraft:smithing_table"));
        return parsed == null ? ResourceLocation.tryParse("minecraft:smithing_table") : parsed;
    }
}

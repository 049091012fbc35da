// Stand-in for Minecraft's SmithingTransformRecipe: upgrades the base into the result, keeping its components.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Does not override isIncomplete, so it stays false even with an empty ingredient, unlike
 * Minecraft's smithing transform recipe.
 */
public class SmithingTransformRecipe implements SmithingRecipe {

    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // Here the base's components override the result's, while Minecraft turns the base into
        // the result item and applies the result's components on top.
        ItemStack assembled = result.copy();
        assembled.applyComponents(input.base().getComponentsPatch());
        return assembled;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public boolean isTemplateIngredient(ItemStack stack) {
        return template.test(stack);
    }

    @Override
    public boolean isBaseIngredient(ItemStack stack) {
        return base.test(stack);
    }

    @Override
    public boolean isAdditionIngredient(ItemStack stack) {
        return addition.test(stack);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }

    /** Reads template, base, addition and result; syncs them in that order. */
    public static class Serializer implements RecipeSerializer<SmithingTransformRecipe> {

        private static final MapCodec<SmithingTransformRecipe> CODEC = new MapCodec<>() {
            @Override
            public DataResult<SmithingTransformRecipe> decode(JsonObject map) {
                return Ingredient.CODEC.fieldOf("template").decode(map).flatMap(t -> Ingredient.CODEC.fieldOf("base")
                        .decode(map).flatMap(b -> Ingredient.CODEC.fieldOf("addition").decode(map).flatMap(a ->
                                ItemStack.CODEC.fieldOf("result").decode(map)
                                        .map(r -> new SmithingTransformRecipe(t, b, a, r)))));
            }

            @Override
            public void encode(SmithingTransformRecipe recipe, JsonObject map) {
                Ingredient.CODEC.fieldOf("template").encode(recipe.template, map);
                Ingredient.CODEC.fieldOf("base").encode(recipe.base, map);
                Ingredient.CODEC.fieldOf("addition").encode(recipe.addition, map);
                ItemStack.CODEC.fieldOf("result").encode(recipe.result, map);
            }
        };

        private static final StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> STREAM_CODEC =
                new StreamCodec<>() {
                    @Override
                    public SmithingTransformRecipe decode(RegistryFriendlyByteBuf buf) {
                        return new SmithingTransformRecipe(Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
                                Ingredient.CONTENTS_STREAM_CODEC.decode(buf), Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
                                ItemStack.STREAM_CODEC.decode(buf));
                    }

                    @Override
                    public void encode(RegistryFriendlyByteBuf buf, SmithingTransformRecipe recipe) {
                        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.template);
                        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.base);
                        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.addition);
                        ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                    }
                };

        @Override
        public MapCodec<SmithingTransformRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}

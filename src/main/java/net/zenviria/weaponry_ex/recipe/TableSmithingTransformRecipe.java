/*
 * Upgrades a base item into the result when the template, base and addition slots all match, and
 * records which smithing table the recipe belongs to. Matching tests each of the three ingredients
 * against its own input slot, and assembly copies the stored result and carries over the base
 * item's component changes. The table is exposed through smithingTable(), which
 * SmithingTables.tableOf reads to keep only the recipes bound to the table a menu is open at.
 * Recipes come from datapack JSON through CODEC, or over the network through the serializer's
 * stream codec.
 */
package net.zenviria.weaponry_ex.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.zenviria.weaponry_ex.registry.ModRecipeSerializers;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Upgrades a weapon like {@link net.minecraft.world.item.crafting.SmithingTransformRecipe}, but
 * bound to the smithing table named in its {@code smithing_table} field.
 */
public class TableSmithingTransformRecipe implements SmithingRecipe, TableBoundSmithingRecipe {

    /**
     * Reads the same keys RecipeFactory writes for this recipe type. All five are required, so
     * unlike the serializer's fromJson there is no fallback when smithing_table is missing.
     */
    public static final MapCodec<TableSmithingTransformRecipe> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                    Ingredient.CODEC.fieldOf("template").forGetter(TableSmithingTransformRecipe::template),
                    Ingredient.CODEC.fieldOf("base").forGetter(TableSmithingTransformRecipe::base),
                    Ingredient.CODEC.fieldOf("addition").forGetter(TableSmithingTransformRecipe::addition),
                    ItemStack.CODEC.fieldOf("result").forGetter(TableSmithingTransformRecipe::result),
                    ResourceLocation.CODEC.fieldOf("smithing_table").forGetter(TableSmithingTransformRecipe::smithingTable)
            ).apply(instance, TableSmithingTransformRecipe::new)
    );

    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    /** The table this recipe is bound to. */
    private final ResourceLocation smithingTable;

    public TableSmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition,
                                        ItemStack result,
                                        ResourceLocation smithingTable) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
        this.smithingTable = smithingTable;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        // Each slot is tested only against its own ingredient, so an item placed in the wrong slot
        // does not match.
        return this.template.test(input.template())
                && this.base.test(input.base())
                && this.addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registryAccess) {
        // The stored result is copied first, so changes made for one craft never reach the shared
        // stack that later crafts also start from.
        ItemStack assembled = this.result.copy();
        ItemStack original = input.base();
        // The base's component patch holds what differs from the item's defaults, such as
        // enchantments, a custom name or damage, so an enchanted base weapon stays enchanted after
        // the upgrade. An empty base gives the plain result.
        if (original != null && !original.isEmpty()) assembled.applyComponents(original.getComponentsPatch());
        return assembled;
    }

    /** The bare result, without anything carried over from the base. */
    public ItemStack getResultItem(HolderLookup.Provider registryAccess) {
        return this.result;
    }

    public boolean isTemplateIngredient(ItemStack stack) {
        return this.template.test(stack);
    }

    public boolean isBaseIngredient(ItemStack stack) {
        return this.base.test(stack);
    }

    public boolean isAdditionIngredient(ItemStack stack) {
        return this.addition.test(stack);
    }

    public boolean isIncomplete() {
        // A recipe counts as incomplete when any of its three ingredients holds no items.
        return Stream.of(this.template, this.base, this.addition).anyMatch(Ingredient::isEmpty);
    }

    public boolean canCraftInDimensions(int width, int height) {
        // Smithing uses fixed slots rather than a grid, so every size is accepted.
        return true;
    }

    @Override
    public ResourceLocation smithingTable() {
        // SmithingTables.filter compares this id with the table the menu is open at, so the recipe
        // is offered only there once any custom table is configured.
        return this.smithingTable;
    }

    public Ingredient template() {
        return this.template;
    }

    public Ingredient base() {
        return this.base;
    }

    public Ingredient addition() {
        return this.addition;
    }

    /** The result before the base's components are applied; {@link #assemble} copies it. */
    public ItemStack result() {
        return this.result;
    }

    public RecipeType<?> getType() {
        // Uses the vanilla smithing type so the smithing menu looks it up together with the
        // vanilla smithing recipes. Only the serializer is specific to this class.
        return RecipeType.SMITHING;
    }

    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.TABLE_SMITHING_TRANSFORM.get();
    }
}

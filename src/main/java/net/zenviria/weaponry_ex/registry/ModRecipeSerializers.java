/*
 * Sets up a deferred recipe-serializer register with one smithing-transform entry; nothing is
 * registered until register attaches it to the mod event bus.
 */
package net.zenviria.weaponry_ex.registry;

import net.zenviria.weaponry_ex.recipe.TableSmithingTransformRecipeSerializer;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro de los recipe serializers del mod.
 */
public final class ModRecipeSerializers {

    /**
     * Registry ids use the "zenviria_weaponry_ex" namespace, so this serializer's id is
     * zenviria_weaponry_ex:smithing_transform.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "zenviria_weaponry_ex");

    /**
     * The constructor reference is a supplier, so the serializer is only created when the registry
     * event runs.
     */
    public static final DeferredHolder<RecipeSerializer<?>, TableSmithingTransformRecipeSerializer> TABLE_SMITHING_TRANSFORM =
            SERIALIZERS.register("smithing_transform", TableSmithingTransformRecipeSerializer::new);

    private ModRecipeSerializers() {}

    public static void register(IEventBus bus) {
        // Call this while the mod is being constructed, before registry events fire, or the
        // serializer never reaches the registry.
        SERIALIZERS.register(bus);
    }
}

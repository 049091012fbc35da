// Stand-in for Minecraft's Blocks: the blocks smithing can happen at.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only three blocks, all plain, unlike the game's own block classes.
 */
public final class Blocks {

    public static final Block AIR = register("air");
    public static final Block SMITHING_TABLE = register("smithing_table");
    public static final Block ANVIL = register("anvil");

    private Blocks() {
    }

    private static Block register(String name) {
        Block block = new Block();
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}

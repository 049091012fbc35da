// Stand-in for Minecraft's Items: the vanilla items the mod and its example files name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {

    public static final Item AIR = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item NETHERITE_SWORD = register("netherite_sword");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template");
    public static final Item STICK = register("stick");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item LEATHER = register("leather");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item STRING = register("string");
    public static final Item SMITHING_TABLE = register("smithing_table");
    public static final Item ANVIL = register("anvil");

    private Items() {
    }

    private static Item register(String name) {
        // Each item here has no components, so NETHERITE_SWORD gets no durability, attack
        // modifiers or fire resistance, unlike the game's.
        Item item = new Item(new Item.Properties());
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}

// Stand-in for the base mod: registers the items the add-on's recipes and tags name.
package net.zenviria.weaponry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(ZenviriaWeaponryMod.MODID)
public class ZenviriaWeaponryMod {

    public static final String MODID = "zenviria_weaponry";

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

    /** Diamond weapons, the bases the add-on's smithing recipes upgrade. */
    private static final List<String> DIAMOND_WEAPONS =
            List.of("dagger", "kama", "katana", "battle_axe", "hammer", "greatsword");

    public ZenviriaWeaponryMod(IEventBus modEventBus, ModContainer modContainer) {
        for (String material : List.of("short_stick", "long_stick", "double_netherite_ingot", "forging_hammer")) {
            ITEMS.register(material, () -> new Item(new Item.Properties()));
        }
        for (String weapon : DIAMOND_WEAPONS) {
            ITEMS.register("diamond_" + weapon, () -> new Item(new Item.Properties().durability(1561)));
        }
        ITEMS.register(modEventBus);
    }
}

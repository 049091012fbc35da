/*
 * Client-only color handler for every item of each tier entry. Tint layer 0 uses the stack's own
 * dye color for dyeable items and the tier definition's color for any other item. Higher layers
 * stay white.
 */
package net.zenviria.weaponry_ex.client;

import net.zenviria.weaponry.dyeable.IDyeableItem;
import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(modid = ZenviriaWeaponryExMod.MODID, value = Dist.CLIENT)
public class TieredItemColors {

  private TieredItemColors() {}

  @SubscribeEvent
  public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
    for (TieredItems.TierEntry tier : TieredItems.entries()) {
      int defaultColor = tier.definition().getColor();
      ItemLike[] items =
          tier.allItems().stream().map(DeferredHolder::get).toArray(ItemLike[]::new);
      event.getItemColors()
          .register(
              (stack, tintIndex) -> tintIndex > 0 ? 0xFFFFFFFF : tint(stack, defaultColor), items);
    }
  }

  private static int tint(ItemStack stack, int defaultColor) {
    // The result of an IDyeableItem's getColor takes precedence. The tier's default color is used
    // only for items that do not implement that interface.
    return stack.getItem() instanceof IDyeableItem dyeable ? dyeable.getColor(stack) : defaultColor;
  }
}

/*
 * Client setup that scans each tier entry for weapon specs named "slingshot" and gives each
 * matching item bow-style "pull" and "pulling" model properties. The specs list and the weapons
 * list are read by the same index, so the two must line up one to one. All registration runs
 * inside enqueueWork.
 */
package net.zenviria.weaponry_ex.client;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = ZenviriaWeaponryExMod.MODID, value = Dist.CLIENT)
public final class TieredItemProperties {

  private static final String SLINGSHOT = "slingshot";

  /** Ticks to reach full draw (20 = one second). */
  private static final float SLINGSHOT_FULL_DRAW = 20F;

  private TieredItemProperties() {
  }

  @SubscribeEvent
  public static void onClientSetup(FMLClientSetupEvent event) {
    event.enqueueWork(
        () -> {
          for (TieredItems.TierEntry tier : TieredItems.entries()) {
            for (int i = 0; i < tier.specs().size(); i++) {
              if (SLINGSHOT.equals(tier.specs().get(i).name())) {
                makeSlingshot(tier.weapons().get(i).get());
              }
            }
          }
        });
  }

  private static void makeSlingshot(Item item) {
    ItemProperties.register(
        item,
        ResourceLocation.parse("pull"),
        (stack, level, living, seed) -> {
          // Returns 0 for any stack the entity is not currently using, such as an inventory icon,
          // or when there is no entity at all.
          if (living == null || living.getUseItem() != stack) {
            return 0F;
          }
          // Counts the ticks of use so far as the total use duration minus the remaining ticks.
          // Dividing by 20 turns 10 ticks into 0.5 and 20 ticks into 1.0. Nothing clamps the
          // result, so holding longer gives values above 1.
          int used = stack.getUseDuration(living) - living.getUseItemRemainingTicks();
          return used / SLINGSHOT_FULL_DRAW;
        });
    ItemProperties.register(
        item,
        ResourceLocation.parse("pulling"),
        (stack, level, living, seed) ->
            living != null && living.isUsingItem() && living.getUseItem() == stack ? 1F : 0F);
  }
}

/*
 * Adds the mod's packs to the pack repositories. Client-resource finders get
 * PackFactory.clientPack() and server-data finders get PackFactory.serverPack(). Any other pack
 * type gets no source.
 */
package net.zenviria.weaponry_ex.client;

import java.util.function.Consumer;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.pack.PackFactory;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@EventBusSubscriber(modid = ZenviriaWeaponryExMod.MODID)
public class ZenviriaWeaponryExClient {

  private ZenviriaWeaponryExClient() {}

  @SubscribeEvent
  public static void addPackFinders(AddPackFindersEvent event) {
    if (event.getPackType() == PackType.CLIENT_RESOURCES) {
      event.addRepositorySource(consumer -> accept(consumer, PackFactory.clientPack()));
    } else if (event.getPackType() == PackType.SERVER_DATA) {
      event.addRepositorySource(consumer -> accept(consumer, PackFactory.serverPack()));
    }
  }

  private static void accept(Consumer<Pack> consumer, Pack pack) {
    // A null pack is skipped, so the repository never receives a null entry.
    if (pack != null) {
      consumer.accept(pack);
    }
  }
}

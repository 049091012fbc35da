/*
 * Mod entry point whose constructor sets everything up in a fixed order. It installs the example
 * tiers, loads the tier definitions and passes the load's reports to TierDiagnostics. It then
 * collects smithing tables from the loaded tiers, registers recipe serializers and tiered items on
 * the mod event bus, and calls TierHitEvents.register().
 */
package net.zenviria.weaponry_ex;

import net.zenviria.weaponry_ex.data.TierHitEvents;
import net.zenviria.weaponry_ex.diag.TierDiagnostics;
import net.zenviria.weaponry_ex.loader.ExampleTiers;
import net.zenviria.weaponry_ex.loader.TierLoader;
import net.zenviria.weaponry_ex.recipe.SmithingTables;
import net.zenviria.weaponry_ex.registry.ModRecipeSerializers;
import net.zenviria.weaponry_ex.registry.TieredItems;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ZenviriaWeaponryExMod.MODID)
public class ZenviriaWeaponryExMod {

  public static final String MODID = "zenviria_weaponry_ex";

  /** Item id namespace for addon items. */
  public static final String ITEM_NAMESPACE = MODID;

  /** The base mod's namespace. */
  public static final String BASE_NAMESPACE = "zenviria_weaponry";

  public static final String MOD_NAME = "Jaam's Weaponry Extended";

  public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

  public ZenviriaWeaponryExMod(IEventBus modEventBus, ModContainer modContainer) {
    ExampleTiers.install();

    TierDiagnostics.set(TierLoader.load().reports());

    // This line comes after TierLoader.load() on the line above, so getTiers() is read only once
    // load() has run.
    SmithingTables.collect(TierLoader.getTiers());
    ModRecipeSerializers.register(modEventBus);
    TieredItems.register(modEventBus);
    TierHitEvents.register();
  }
}

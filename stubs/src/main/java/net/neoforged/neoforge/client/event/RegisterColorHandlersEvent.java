// Stand-in for NeoForge's RegisterColorHandlersEvent: registration of tint handlers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.item.ItemColors;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {

    /** Item tint handlers. */
    public static class Item extends RegisterColorHandlersEvent {

        private final ItemColors itemColors;

        /**
         * NeoForge's event also carries the block colours and offers register, and this stub has
         * neither.
         */
        public Item(ItemColors itemColors) {
            this.itemColors = itemColors;
        }

        public ItemColors getItemColors() {
            return itemColors;
        }
    }
}

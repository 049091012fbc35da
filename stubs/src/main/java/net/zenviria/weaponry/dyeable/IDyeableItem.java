// Stand-in for the base mod's IDyeableItem: an item whose tint is its dyed colour, else its default colour.
package net.zenviria.weaponry.dyeable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

public interface IDyeableItem {

    int getDefaultColor();

    /** The stack's dyed colour (opaque), or the item's default colour. */
    default int getColor(ItemStack stack) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        return dyed != null ? 0xFF000000 | dyed.rgb() : getDefaultColor();
    }
}

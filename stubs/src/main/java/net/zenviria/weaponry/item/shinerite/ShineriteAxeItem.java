// Stand-in for the base mod's ShineriteAxeItem: the game's axe item, dyeable.
package net.zenviria.weaponry.item.shinerite;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Tier;
import net.zenviria.weaponry.dyeable.IDyeableItem;

public class ShineriteAxeItem extends AxeItem implements IDyeableItem {

    public ShineriteAxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public int getDefaultColor() {
        return 0xFFFFFFFF;
    }
}

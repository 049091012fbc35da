// Stand-in for the base mod's ShineriteSwordItem: the game's sword item, dyeable.
package net.zenviria.weaponry.item.shinerite;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.zenviria.weaponry.dyeable.IDyeableItem;

public class ShineriteSwordItem extends SwordItem implements IDyeableItem {

    public ShineriteSwordItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public int getDefaultColor() {
        return 0xFFFFFFFF;
    }
}

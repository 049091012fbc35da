// Stand-in for the base mod's ShineritePickaxeItem: the game's pickaxe item, dyeable.
package net.zenviria.weaponry.item.shinerite;

import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.zenviria.weaponry.dyeable.IDyeableItem;

public class ShineritePickaxeItem extends PickaxeItem implements IDyeableItem {

    public ShineritePickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public int getDefaultColor() {
        return 0xFFFFFFFF;
    }
}

// Stand-in for the base mod's ShineriteSimpleItem: a plain dyeable item that can be drawn like a bow.
package net.zenviria.weaponry.item.shinerite;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zenviria.weaponry.dyeable.IDyeableItem;

public class ShineriteSimpleItem extends Item implements IDyeableItem {

    public ShineriteSimpleItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public int getDefaultColor() {
        return 0xFFFFFFFF;
    }
}

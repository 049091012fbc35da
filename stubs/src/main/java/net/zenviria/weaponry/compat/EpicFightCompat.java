// Stand-in for the base mod's Epic Fight compat: Epic Fight is not here, so no entity has its model.
package net.zenviria.weaponry.compat;

import net.minecraft.world.entity.LivingEntity;

public final class EpicFightCompat {

    private EpicFightCompat() {
    }

    public static boolean hasEpicFightModel(LivingEntity entity) {
        return false;
    }
}

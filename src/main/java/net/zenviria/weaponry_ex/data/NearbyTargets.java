/*
 * Collects the living entities near an origin entity that pass a name filter, leaving out the
 * origin and the attacker, up to a maximum count.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class NearbyTargets {
    private NearbyTargets() {
    }

    public static List<LivingEntity> around(LivingEntity origin, @Nullable LivingEntity attacker, float radius, List<String> filter, int max) {
        List<LivingEntity> found = new ArrayList<>();
        // A null origin, or a radius or max of zero or less, gives an empty list.
        if (origin == null || radius <= 0.0F || max <= 0) return found;
        // The origin's box grows by radius on every side, so the search area is a box, not a
        // sphere, and its corners reach farther than radius.
        AABB box = origin.getBoundingBox().inflate(radius);
        List<Entity> near = origin.level().getEntities(origin, box, e -> e.isAlive() && e != attacker && e instanceof LivingEntity living && EntityFilters.matches(living, filter));
        for (Entity e : near) {
            // The cap keeps the first max matches in the order the level returns them, which need
            // not be the nearest.
            if (found.size() >= max) break;
            found.add((LivingEntity)e);
        }
        return found;
    }
}

// Stand-in for Minecraft's ServerLevel: the server side of a level, which sends particles.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    @Override
    public boolean isClientSide() {
        return false;
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist,
                             double zDist, double speed) {
        // Only records the call. The game sends packets and returns how many players got them, not
        // count.
        record("particles %s x%d at (%.1f, %.1f, %.1f), spread (%.2f, %.2f, %.2f), speed %.2f",
                BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()), count, x, y, z, xDist, yDist, zDist, speed);
        return count;
    }
}

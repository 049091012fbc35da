// Stand-in for Minecraft's Explosion: where it went off and how strong it was.
package net.minecraft.world.level;

public record Explosion(double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
}

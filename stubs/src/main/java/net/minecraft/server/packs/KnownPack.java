// Stand-in for Minecraft's KnownPack: a pack both sides are known to share.
package net.minecraft.server.packs;

public record KnownPack(String namespace, String id, String version) {
}

// Stand-in for Minecraft's MultiBufferSource: where rendered vertices go (nothing is drawn here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}

// Stand-in for Minecraft's DyedItemColor: the RGB colour a stack was dyed.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}

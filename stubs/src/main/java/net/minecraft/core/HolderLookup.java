// Stand-in for Minecraft's HolderLookup: the registry access handed to recipes (unused by this stand-in).
package net.minecraft.core;

public interface HolderLookup<T> {

    /** Registry access for every registry. */
    interface Provider {
    }
}

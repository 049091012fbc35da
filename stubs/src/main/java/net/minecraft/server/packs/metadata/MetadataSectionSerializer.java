// Stand-in for Minecraft's MetadataSectionSerializer: names one section of pack.mcmeta.
package net.minecraft.server.packs.metadata;

public interface MetadataSectionSerializer<T> {

    String getMetadataSectionName();
}

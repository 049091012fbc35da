// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer recipes are synced through.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}

// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}

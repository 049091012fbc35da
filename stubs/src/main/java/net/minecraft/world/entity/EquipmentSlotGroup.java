// Stand-in for Minecraft's EquipmentSlotGroup: the slots a modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND
}

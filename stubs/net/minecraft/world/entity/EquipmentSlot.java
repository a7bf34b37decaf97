// Stand-in for Minecraft's EquipmentSlot, not part of the mod.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND }

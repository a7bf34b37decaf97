// Stand-in for Minecraft's Difficulty, not part of the mod.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }

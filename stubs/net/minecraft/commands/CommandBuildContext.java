// Stand-in for Minecraft's CommandBuildContext, not part of the mod: only its type is used.
package net.minecraft.commands;

public class CommandBuildContext {
}

// Stand-in for Minecraft's CommandBuildContext: the registries commands are built against, none here.
package net.minecraft.commands;

public interface CommandBuildContext {
}

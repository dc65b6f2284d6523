// Stand-in for Minecraft: the registries command arguments may look things up in while the tree is built.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public record CommandBuildContext(HolderLookup.Provider registries) {}

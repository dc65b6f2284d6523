// Stand-in for Minecraft: the registries command arguments may look things up in while the tree is built.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public final class CommandBuildContext {
    private final HolderLookup.Provider registries;

    private CommandBuildContext(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public static CommandBuildContext simple(HolderLookup.Provider registries) {
        return new CommandBuildContext(registries);
    }

    public HolderLookup.Provider registries() {
        return registries;
    }
}

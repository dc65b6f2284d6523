// Stand-in for Minecraft: the game's blocks the stand-in has.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Blocks {
    // Filled here, registered by BuiltInRegistries (content classes never touch it while loading).
    private static final List<Block> ALL = new ArrayList<>();
    public static final Block AIR = register("air");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block END_STONE = register("end_stone");
    public static final Block CHEST = register("chest");
    public static final Block COMMAND_BLOCK = register("command_block");
    public static final Block BARRIER = register("barrier");
    public static final Block STRUCTURE_BLOCK = register("structure_block");
    public static final Block STRUCTURE_VOID = register("structure_void");
    public static final Block JIGSAW = register("jigsaw");
    public static final Block LIGHT = register("light");

    static {
        // The blocks no code names.
        for (String path : "stone cobblestone oak_log spruce_log birch_log oak_planks diamond_ore".split(" ")) register(path);
    }

    private Blocks() {
    }

    /**
     * Unlike the game, which puts each block into the block registry as it is created, this only
     * adds the block to ALL. Nothing is registered until bootstrap runs.
     */
    private static Block register(String path) {
        Block b = new Block(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)));
        ALL.add(b);
        return b;
    }

    public static void bootstrap(Registry<Block> registry) {
        for (Block b : ALL) Registry.register(registry, b.key(), b);
    }
}

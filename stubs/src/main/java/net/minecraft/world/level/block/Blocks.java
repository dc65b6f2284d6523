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
    public static final Block STONE = register("stone");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block SAND = register("sand");
    public static final Block GRAVEL = register("gravel");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block SPRUCE_LOG = register("spruce_log");
    public static final Block BIRCH_LOG = register("birch_log");
    public static final Block JUNGLE_LOG = register("jungle_log");
    public static final Block ACACIA_LOG = register("acacia_log");
    public static final Block DARK_OAK_LOG = register("dark_oak_log");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block SPRUCE_PLANKS = register("spruce_planks");
    public static final Block BIRCH_PLANKS = register("birch_planks");
    public static final Block JUNGLE_PLANKS = register("jungle_planks");
    public static final Block ACACIA_PLANKS = register("acacia_planks");
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks");
    public static final Block OAK_LEAVES = register("oak_leaves");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block DIAMOND_ORE = register("diamond_ore");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block END_STONE = register("end_stone");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    public static final Block CHEST = register("chest");
    public static final Block COMMAND_BLOCK = register("command_block");
    public static final Block BARRIER = register("barrier");
    public static final Block STRUCTURE_BLOCK = register("structure_block");
    public static final Block STRUCTURE_VOID = register("structure_void");
    public static final Block JIGSAW = register("jigsaw");
    public static final Block LIGHT = register("light");

    private Blocks() {
    }

    private static Block register(String path) {
        Block b = new Block(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)));
        ALL.add(b);
        return b;
    }

    public static void bootstrap(Registry<Block> registry) {
        for (Block b : ALL) Registry.register(registry, b.key(), b);
    }
}

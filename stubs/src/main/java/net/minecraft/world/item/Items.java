// Stand-in for Minecraft: the game's items the stand-in has (blocks' items, materials, food, tools, spawn eggs, op items).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Filled here, registered by BuiltInRegistries (content classes never touch it while loading).
    private static final List<Item> ALL = new ArrayList<>();
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item SPRUCE_LOG = block(Blocks.SPRUCE_LOG);
    public static final Item BIRCH_LOG = block(Blocks.BIRCH_LOG);
    public static final Item JUNGLE_LOG = block(Blocks.JUNGLE_LOG);
    public static final Item ACACIA_LOG = block(Blocks.ACACIA_LOG);
    public static final Item DARK_OAK_LOG = block(Blocks.DARK_OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = block(Blocks.SPRUCE_PLANKS);
    public static final Item BIRCH_PLANKS = block(Blocks.BIRCH_PLANKS);
    public static final Item JUNGLE_PLANKS = block(Blocks.JUNGLE_PLANKS);
    public static final Item ACACIA_PLANKS = block(Blocks.ACACIA_PLANKS);
    public static final Item DARK_OAK_PLANKS = block(Blocks.DARK_OAK_PLANKS);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item END_STONE = block(Blocks.END_STONE);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item COMMAND_BLOCK = block(Blocks.COMMAND_BLOCK);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item STRUCTURE_BLOCK = block(Blocks.STRUCTURE_BLOCK);
    public static final Item STRUCTURE_VOID = block(Blocks.STRUCTURE_VOID);
    public static final Item JIGSAW = block(Blocks.JIGSAW);
    public static final Item LIGHT = block(Blocks.LIGHT);
    public static final Item STICK = item("stick");
    public static final Item COAL = item("coal");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item APPLE = item("apple");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item BREAD = item("bread");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item WHEAT = item("wheat");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item BONE = item("bone");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item LEATHER = item("leather");
    public static final Item ENDER_PEARL = item("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item PAPER = item("paper");
    public static final Item BOOK = item("book");
    public static final Item WRITABLE_BOOK = item("writable_book", new Item.Properties().stacksTo(1));
    public static final Item KNOWLEDGE_BOOK = item("knowledge_book", new Item.Properties().stacksTo(1));
    public static final Item COMPASS = item("compass");
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item SPYGLASS = item("spyglass", new Item.Properties().stacksTo(1));
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item BUNDLE = item("bundle", new Item.Properties().stacksTo(1));
    public static final Item WOODEN_SWORD = item("wooden_sword", new Item.Properties().durability(59));
    public static final Item STONE_SWORD = item("stone_sword", new Item.Properties().durability(131));
    public static final Item IRON_SWORD = item("iron_sword", new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = item("diamond_sword", new Item.Properties().durability(1561));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", new Item.Properties().durability(250));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", new Item.Properties().durability(1561));
    public static final Item DEBUG_STICK = item("debug_stick", new Item.Properties().stacksTo(1));
    public static final Item ZOMBIE_SPAWN_EGG = egg(EntityType.ZOMBIE);
    public static final Item SKELETON_SPAWN_EGG = egg(EntityType.SKELETON);
    public static final Item CREEPER_SPAWN_EGG = egg(EntityType.CREEPER);
    public static final Item SPIDER_SPAWN_EGG = egg(EntityType.SPIDER);
    public static final Item COW_SPAWN_EGG = egg(EntityType.COW);
    public static final Item PIG_SPAWN_EGG = egg(EntityType.PIG);
    public static final Item SHEEP_SPAWN_EGG = egg(EntityType.SHEEP);
    public static final Item CHICKEN_SPAWN_EGG = egg(EntityType.CHICKEN);

    private Items() {
    }

    private static ResourceKey<Item> key(String path) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
    }

    private static Item block(Block block) {
        return add(new BlockItem(block, new Item.Properties().setId(key(block.key().identifier().getPath()))));
    }

    private static Item item(String path) {
        return item(path, new Item.Properties());
    }

    private static Item item(String path, Item.Properties properties) {
        return add(new Item(properties.setId(key(path))));
    }

    private static Item egg(EntityType<?> type) {
        String path = type.key().identifier().getPath() + "_spawn_egg";
        return add(new SpawnEggItem(type, new Item.Properties().setId(key(path))));
    }

    private static Item add(Item item) {
        ALL.add(item);
        return item;
    }

    static void bootstrapped() {
    }

    public static void bootstrap(Registry<Item> registry) {
        for (Item item : ALL) Registry.register(registry, item.key(), item);
    }
}

// Stand-in for Minecraft: the game's items the stand-in has (blocks' items, materials, food, tools, spawn eggs, op items).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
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
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item END_STONE = block(Blocks.END_STONE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item COMMAND_BLOCK = block(Blocks.COMMAND_BLOCK);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item STRUCTURE_BLOCK = block(Blocks.STRUCTURE_BLOCK);
    public static final Item STRUCTURE_VOID = block(Blocks.STRUCTURE_VOID);
    public static final Item JIGSAW = block(Blocks.JIGSAW);
    public static final Item LIGHT = block(Blocks.LIGHT);
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item EMERALD = item("emerald");
    public static final Item APPLE = item("apple");
    public static final Item BREAD = item("bread");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item WHEAT = item("wheat");
    public static final Item PAPER = item("paper");
    public static final Item BOOK = item("book");
    public static final Item WRITABLE_BOOK = item("writable_book", new Item.Properties().stacksTo(1));
    public static final Item KNOWLEDGE_BOOK = item("knowledge_book", new Item.Properties().stacksTo(1));
    public static final Item COMPASS = item("compass");
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item SPYGLASS = item("spyglass", new Item.Properties().stacksTo(1));
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item BUNDLE = item("bundle", new Item.Properties().stacksTo(1));
    public static final Item IRON_SWORD = item("iron_sword", new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = item("diamond_sword", new Item.Properties().durability(1561));
    public static final Item DEBUG_STICK = item("debug_stick", new Item.Properties().stacksTo(1));

    static {
        // The items no code names (besides the blocks' items, made in bootstrap).
        for (String path : "stick coal diamond golden_apple rotten_flesh bone gunpowder".split(" ")) item(path);
        item("ender_pearl", new Item.Properties().stacksTo(16));
        for (EntityType<?> type : List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER, EntityType.SPIDER,
                EntityType.COW, EntityType.PIG)) {
            egg(type);
        }
    }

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

    /**
     * Minecraft registers each item as its field is set and leaves some blocks, such as water,
     * without an item form; this stub registers items only here and first gives every registered
     * block that lacks one its own BlockItem.
     */
    public static void bootstrap(Registry<Item> registry) {
        // Every block has its item form, under the block's id.
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) if (Item.byBlock(block, null) == null) block(block);
        for (Item item : ALL) Registry.register(registry, item.key(), item);
    }
}

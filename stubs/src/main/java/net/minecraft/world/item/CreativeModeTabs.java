// Stand-in for Minecraft: the game's creative tabs and rebuilding every registered tab's contents.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class CreativeModeTabs {
    // "<tab id> <title key> <items...>": the first item is the icon.
    private static final String[] VANILLA = {
            "building_blocks buildingBlocks oak_log spruce_log birch_log oak_planks stone cobblestone chest",
            "natural_blocks natural grass_block dirt diamond_ore netherrack end_stone",
            "tools_and_utilities tools compass spyglass bundle writable_book",
            "combat combat diamond_sword iron_sword ender_pearl",
            "food_and_drinks foodAndDrink apple golden_apple bread cooked_beef",
            "ingredients ingredients iron_ingot stick coal gold_ingot diamond emerald wheat rotten_flesh bone gunpowder paper book "
                    + "experience_bottle",
            "spawn_eggs spawnEggs zombie_spawn_egg skeleton_spawn_egg creeper_spawn_egg spider_spawn_egg cow_spawn_egg pig_spawn_egg",
            "op_blocks op command_block structure_block jigsaw barrier structure_void light debug_stick knowledge_book"};

    private CreativeModeTabs() {
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }

    public static void bootstrap(Registry<CreativeModeTab> registry) {
        for (String spec : VANILLA) {
            String[] p = spec.split(" ");
            List<String> items = Arrays.asList(p).subList(2, p.length);
            // Only players with op rights see the op tab's items.
            boolean op = p[0].equals("op_blocks");
            Registry.register(registry, Identifier.withDefaultNamespace(p[0]), CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + p[1])).icon(() -> new ItemStack(item(p[2])))
                    .displayItems((params, out) -> {
                        if (!op || params.hasPermissions()) items.forEach(id -> out.accept(item(id)));
                    }).build());
        }
    }

    /** Every registered tab, the game's first, then the mods' in registration order. */
    public static List<CreativeModeTab> allTabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList();
    }

    /** Rebuilds every tab's display items (the game does this when the creative screen opens with new rights). */
    public static void tryRebuildTabContents(boolean hasPermissions, HolderLookup.Provider holders) {
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(hasPermissions, holders);
        for (CreativeModeTab tab : allTabs()) tab.buildContents(params);
    }
}

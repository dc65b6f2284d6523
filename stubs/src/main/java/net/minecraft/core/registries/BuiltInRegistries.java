// Stand-in for Minecraft: the built-in registries, filled with the stand-in's content and tags on first use.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final List<MappedRegistry<?>> ALL = new ArrayList<>();
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final Registry<Identifier> CUSTOM_STAT = add(new MappedRegistry<>(Registries.CUSTOM_STAT));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));

    static {
        // The content classes only build their objects; registering happens here, so whichever class is
        // touched first, the registries come out whole and in the same order.
        DataComponents.bootstrap(DATA_COMPONENT_TYPE);
        Blocks.bootstrap(BLOCK);
        EntityType.bootstrap(ENTITY_TYPE);
        Items.bootstrap(ITEM);
        Stats.bootstrap(CUSTOM_STAT);
        CreativeModeTabs.bootstrap(CREATIVE_MODE_TAB);
        String[] blockTags = {"logs=oak_log spruce_log birch_log", "logs_that_burn=#logs", "planks=oak_planks", "dirt=dirt grass_block",
                "diamond_ores=diamond_ore"};
        bindTags(BLOCK, blockTags);
        bindTags(BLOCK, "base_stone_overworld=stone");
        bindTags(ITEM, blockTags);
        bindTags(ITEM, "stone_tool_materials=cobblestone", "coals=coal", "meat=cooked_beef rotten_flesh", "swords=iron_sword diamond_sword");
        bindTags(ENTITY_TYPE, "zombies=zombie", "skeletons=skeleton", "undead=#zombies #skeletons", "arthropod=spider");
    }

    private BuiltInRegistries() {
    }

    private static <R extends MappedRegistry<?>> R add(R registry) {
        ALL.add(registry);
        return registry;
    }

    /** Binds tags from specs "tag=member member #earlier_tag" (members by id in the minecraft namespace). */
    static <T> void bindTags(Registry<T> registry, String... specs) {
        for (String spec : specs) {
            String[] kv = spec.split("=");
            List<T> values = new ArrayList<>();
            for (String m : kv[1].split(" ")) {
                if (m.startsWith("#")) registry.getTagOrEmpty(tag(registry, m.substring(1))).forEach(h -> values.add(h.value()));
                else values.add(registry.get(Identifier.withDefaultNamespace(m)).orElseThrow().value());
            }
            ((MappedRegistry<T>) registry).bindTag(tag(registry, kv[0]), values);
        }
    }

    private static <T> TagKey<T> tag(Registry<T> registry, String id) {
        return TagKey.create(registry.key(), Identifier.withDefaultNamespace(id));
    }

    /** Loads the registries and their content (the game's Bootstrap.bootStrap does this at start). */
    public static void bootstrap() {
    }

    /** After this, registering throws (Main freezes once the mods' entrypoints ran). */
    public static void freeze() {
        ALL.forEach(Registry::freeze);
    }

    public static List<Registry<?>> registries() {
        return List.copyOf(ALL);
    }
}

package net.cytera.questsicons.item;

import java.util.function.Function;

import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.item.custom.LootCrateItem;
import net.cytera.questsicons.item.custom.QuestBookItem;
import net.cytera.questsicons.item.custom.QuestRewardItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** The mod's items. They are registered when this class is first loaded. */
public final class ModItems {
    private ModItems() {}

    // One to a stack: the book is given once per player and never used up.
    public static final Item QUEST_BOOK = registerItem("quest_book", QuestBookItem::new, new Item.Properties().stacksTo(1));
    public static final Item QUEST_REWARD = registerItem("quest_reward", QuestRewardItem::new, new Item.Properties());
    // Opens the book's reward table named "loot_crate".
    public static final Item LOOT_CRATE = registerItem("loot_crate", p -> new LootCrateItem(p, "loot_crate"), new Item.Properties());
    // A plain item, used as the starter chapter's icon.
    public static final Item ICON_COMPASS = registerItem("icon_compass", Item::new, new Item.Properties());

    private static Item registerItem(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        // The id must be set on the properties before the item is built, as the item reads it.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(QuestsIcons.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    /** Loads this class, which registers the items above. */
    public static void registerModItems() {
        QuestsIcons.LOGGER.info("Registering items for {}", QuestsIcons.MOD_ID);
    }
}

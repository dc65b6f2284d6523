/*
 * Registers the mod's creative tab when this class is first loaded: a translated title, the quest
 * book as its icon, and the mod's four items in a fixed order. The items are ModItems' static
 * fields, so building the tab loads and registers those items first. registerItemGroups only logs;
 * calling it is what forces the class to load.
 */
package net.cytera.questsicons.item;

import net.cytera.questsicons.QuestsIcons;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** The mod's creative tab, listing its items. */
public final class ModItemGroup {
    private ModItemGroup() {}

    /**
     * The icon supplier is a lambda, so the book's ItemStack is built only when the tab asks for
     * its icon, after registration.
     */
    public static final CreativeModeTab QUESTSICONS = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath(QuestsIcons.MOD_ID, "questsicons"),
            FabricItemGroup.builder()
                    .title(Component.translatable("itemgroup.questsicons"))
                    .icon(() -> new ItemStack(ModItems.QUEST_BOOK))
                    .displayItems((parameters, output) -> {
                        // The order of these accept calls is the order shown in the tab, which the
                        // creative tab test checks by display name.
                        output.accept(ModItems.QUEST_BOOK);
                        output.accept(ModItems.QUEST_REWARD);
                        output.accept(ModItems.LOOT_CRATE);
                        output.accept(ModItems.ICON_COMPASS);
                    })
                    .build());

    /** Loads this class, which registers the tab above. */
    public static void registerItemGroups() {
        QuestsIcons.LOGGER.info("Registering item groups for {}", QuestsIcons.MOD_ID);
    }
}

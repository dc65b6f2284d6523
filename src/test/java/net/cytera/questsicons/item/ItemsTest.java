/*
 * Uses each mod item through console words and checks the outcome on the server player. The quest
 * book opens the book screen and is not used up. The quest reward gives a random allowed item and
 * starts a cooldown. The loot crate draws from a reward table file; it stays in the inventory when
 * the table is missing or the player is in creative mode.
 */
package net.cytera.questsicons.item;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Set;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.gui.QuestBookScreen;
import net.cytera.questsicons.server.QuestServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's items in use, as Main's give, select and use words drive them. */
class ItemsTest {

    @BeforeEach
    void empty() {
        TestGame.clearInventory();
        // Selecting slot 0 puts the items that give and setItem place there into the main hand
        // that use acts on.
        TestGame.run("as Dev", "select 0");
        TestGame.get().client.gui.setScreen(null);
    }

    /**
     * Sums the 36 main inventory slots, leaving armour and offhand out.
     */
    private static int total(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < 36; i++) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    @Test
    void theQuestBookOpensTheBookOnTheClient() {
        TestGame.run("give questsicons:quest_book", "use");
        assertInstanceOf(QuestBookScreen.class, TestGame.get().client.gui.screen());
        assertEquals(1, TestGame.dev().getInventory().countItem(ModItems.QUEST_BOOK));
    }

    @Test
    void theQuestRewardGivesOneToThreeOfAnAllowedItemAndCoolsDown() {
        // Items the reward must never give. Spawn eggs are checked separately by registry path.
        Set<Item> banned = Set.of(Items.AIR, Items.COMMAND_BLOCK, Items.BARRIER, Items.STRUCTURE_BLOCK, Items.JIGSAW,
                Items.DEBUG_STICK, Items.LIGHT, Items.STRUCTURE_VOID);
        ServerPlayer dev = TestGame.dev();
        // Twenty rounds, because the pick is random and a single pass would rarely catch a banned
        // item.
        for (int round = 0; round < 20; round++) {
            // Slots 1 to 35 are emptied each round so the gift lands in slot 1, or in slot 0 when
            // that slot is free.
            for (int i = 1; i < 36; i++) dev.getInventory().setItem(i, ItemStack.EMPTY);
            dev.getInventory().setItem(0, new ItemStack(ModItems.QUEST_REWARD));
            TestGame.run("use");
            assertTrue(dev.getCooldowns().isOnCooldown(dev.getMainHandItem()));
            ItemStack gift = dev.getInventory().getItem(1).isEmpty() ? dev.getInventory().getItem(0) : dev.getInventory().getItem(1);
            assertFalse(banned.contains(gift.getItem()), gift.toString());
            assertFalse(BuiltInRegistries.ITEM.getKey(gift.getItem()).getPath().contains("spawn_egg"));
            // The reward item counts too, so 2 to 4 means the reward plus one to three of the
            // gift.
            assertTrue(total(dev) >= 2 && total(dev) <= 4, "" + total(dev));
            // Twenty ticks pass so the cooldown ends before the next round's use, which must give
            // again.
            TestGame.run("tick 20");
        }
        // Used again within the cooldown: nothing more is given.
        TestGame.run("use");
        int n = total(dev);
        TestGame.run("use");
        assertEquals(n, total(dev));
    }

    @Test
    void theLootCrateGivesAWeightedPickFromItsTableAndKeepsItselfWhenTheTableIsMissing() throws Exception {
        ServerPlayer dev = TestGame.dev();
        // Without the table file, use reports the crate empty and both crates remain.
        String out = TestGame.run("give questsicons:loot_crate 2", "use");
        assertTrue(out.contains("This crate is empty (table 'loot_crate')"), out);
        assertEquals(2, dev.getInventory().countItem(ModItems.LOOT_CRATE));

        Files.createDirectories(QuestServer.DIR.resolve("reward_tables"));
        Files.writeString(QuestServer.DIR.resolve("reward_tables/loot_crate.snbt"),
                "{ entries: [ { item: \"minecraft:emerald\", count: 3, weight: 1 }, { item: \"minecraft:dirt\", weight: 0 } ] }");
        try {
            TestGame.run("/quests reload");
            out = TestGame.run("use");
            assertTrue(out.contains("The crate held 3 x Emerald"), out);
            assertEquals(3, dev.getInventory().countItem(Items.EMERALD));
            // One crate was used up, leaving 1.
            assertEquals(1, dev.getInventory().countItem(ModItems.LOOT_CRATE));
            // instabuild is the creative-mode flag; with it set, using the crate does not use it
            // up.
            dev.getAbilities().instabuild = true;
            TestGame.run("use");
            assertEquals(1, dev.getInventory().countItem(ModItems.LOOT_CRATE));
        } finally {
            // The flag, the table file and a reload are restored in finally, so later tests again
            // see a crate with no table.
            dev.getAbilities().instabuild = false;
            Files.delete(QuestServer.DIR.resolve("reward_tables/loot_crate.snbt"));
            TestGame.run("/quests reload");
        }
    }
}

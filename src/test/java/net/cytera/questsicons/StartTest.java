/*
 * Tests start-up in the shared test game. The first start must write the starter quest book as
 * SNBT files under the config folder. A restart must read hand edits and skip a chapter file that
 * fails to parse. Joining players must receive the book, their team and one quest book item. The
 * creative tab must list the items by their language names.
 */
package net.cytera.questsicons;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.item.ModItemGroup;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.quest.QuestObject;
import net.cytera.questsicons.server.QuestServer;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Issue jobs of the start: the starter book on disk, joining, the creative tab. */
class StartTest {

    @Test
    void startWritesTheStarterBookAndASecondStartReadsHandEditsAndSkipsBrokenChapters() throws Exception {
        TestGame.get();
        Path dir = QuestServer.DIR;
        assertEquals(TestGame.dir().resolve("config/questsicons/quests"), dir);
        assertTrue(Files.exists(dir.resolve("data.snbt")));
        assertTrue(Files.exists(dir.resolve("chapter_groups.snbt")));
        Path chapter = dir.resolve("chapters/getting_started.snbt");
        // The starter book has one chapter and two quests, and the restart checks below rely on
        // both counts.
        assertEquals(1, QuestServer.get().book.chapters.size());
        assertEquals(2, QuestServer.get().book.questCount());

        // data.snbt is read before the restart so the test can show that the restart leaves it
        // byte for byte unchanged.
        String data = Files.readString(dir.resolve("data.snbt"));
        Files.writeString(chapter, Files.readString(chapter).replace("Punch a Tree", "Chop a Tree"));
        // The unclosed braces make this chapter fail to parse. The restart must still load the
        // book and keep only the starter chapter.
        Files.writeString(dir.resolve("chapters/broken.snbt"), "{\n title: \"Broken\"\n quests: [ {\n");
        try {
            TestGame.restart();
            assertEquals(data, Files.readString(dir.resolve("data.snbt")));
            assertEquals(1, QuestServer.get().book.chapters.size());
            assertEquals("Chop a Tree", QuestServer.get().book.quest(QuestObject.hashId("quest/wood")).title);
        } finally {
            // Deleted in finally so the broken chapter never stays in the shared game folder for
            // later test classes.
            Files.delete(dir.resolve("chapters/broken.snbt"));
        }
    }

    @Test
    void joiningPlayersGetTheBookTheTeamAndOneQuestBook() {
        Main game = TestGame.get();
        assertNotNull(ClientQuests.book);
        // The client's copy must hold as many quests as the server's, showing the whole book was
        // sent on join.
        assertEquals(QuestServer.get().book.questCount(), ClientQuests.book.questCount());
        assertEquals(QuestServer.get().team(TestGame.dev()).name, ClientQuests.progress.teamName);
        assertTrue(QuestServer.get().team(TestGame.dev()).gotBook.contains(TestGame.dev().getUUID()));

        TestGame.run("join Alex");
        ServerPlayer alex = game.player("Alex");
        assertEquals(1, alex.getInventory().countItem(ModItems.QUEST_BOOK));
        assertEquals(ModItems.QUEST_BOOK, alex.getInventory().getItem(0).getItem());
    }

    @Test
    void theCreativeTabListsTheFourItemsByTheirLangNames() {
        TestGame.get();
        // Rebuilds the tab contents so getDisplayItems holds what the displayItems callback lists.
        CreativeModeTabs.tryRebuildTabContents(true, QuestServer.get().registries());
        assertEquals(ModItemGroup.QUESTSICONS, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(
                net.minecraft.resources.Identifier.parse("questsicons:questsicons")));
        assertEquals("Quests Icons", ModItemGroup.QUESTSICONS.getDisplayName().getString());
        assertEquals(java.util.List.of("Quest Book", "Quest Reward", "Loot Crate", "Quest Compass"),
                ModItemGroup.QUESTSICONS.getDisplayItems().stream().map(ItemStack::getHoverName)
                        .map(c -> c.getString()).toList());
    }
}

/*
 * Tests the /quests command and /questbook, which the tests use interchangeably, as players type
 * them. Each test checks both server state, such as QuestServer teams, and client state, such as
 * ClientQuests, the open screen and toasts. After each test Dev is made op again, every player's
 * progress is reset and any screen is closed, so no test depends on another's leftovers. Tests
 * that change the book's files or quests undo it in finally blocks.
 */
package net.cytera.questsicons.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.client.gui.QuestBookScreen;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.progress.TeamData;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The /quests and /questbook commands as players type them. */
class QuestCommandsTest {
    /**
     * The welcome quest's hashed id in its 16-digit string form, as it is typed into commands.
     */
    private static final String WELCOME = QuestObject.idToString(QuestObject.hashId("quest/welcome"));

    @BeforeAll
    static void start() {
        TestGame.get();
    }

    @AfterEach
    void back() {
        // "as Dev" comes first because tests switch to other players; op is restored after the
        // deop test.
        TestGame.run("as Dev", "op Dev", "/quests reset all @a");
        TestGame.get().client.gui.setScreen(null);
    }

    private static QuestServer qs() {
        return QuestServer.get();
    }

    @Test
    void openShowsTheBookOnTheClient() {
        TestGame.run("/quests open");
        assertInstanceOf(QuestBookScreen.class, TestGame.get().client.gui.screen());
        TestGame.get().client.gui.setScreen(null);
        TestGame.run("/questbook open");
        assertInstanceOf(QuestBookScreen.class, TestGame.get().client.gui.screen());
    }

    @Test
    void reloadReadsTheFilesAndSyncsTheTitle() throws Exception {
        Path chapter = QuestServer.DIR.resolve("chapters/getting_started.snbt");
        String before = Files.readString(chapter);
        try {
            // Edits the title on disk; the reload must re-read it and report one chapter.
            Files.writeString(chapter, before.replace("&eWelcome!", "Hello there"));
            assertTrue(TestGame.run("/quests reload").contains("Reloaded the quest book: 1 chapters"));
            assertEquals("Hello there", ClientQuests.book.quest(QuestObject.hashId("quest/welcome")).title);
            // The game's own data reload re-sends the book too.
            ClientQuests.book = null;
            TestGame.run("reload");
            assertEquals("Hello there", ClientQuests.book.quest(QuestObject.hashId("quest/welcome")).title);
        } finally {
            // Restores the file and reloads in finally, so a failed assertion never leaves the
            // edited title behind.
            Files.writeString(chapter, before);
            TestGame.run("/quests reload");
        }
    }

    @Test
    void givebookGivesEachTargetABookAndNamesAnUnknownPlayer() {
        Main game = TestGame.get();
        TestGame.run("join Gus");
        // Books are counted first because players may already hold some from other tests.
        int dev = TestGame.dev().getInventory().countItem(ModItems.QUEST_BOOK);
        int gus = game.player("Gus").getInventory().countItem(ModItems.QUEST_BOOK);
        TestGame.run("/quests givebook @a");
        assertEquals(dev + 1, TestGame.dev().getInventory().countItem(ModItems.QUEST_BOOK));
        assertEquals(gus + 1, game.player("Gus").getInventory().countItem(ModItems.QUEST_BOOK));
        TestGame.run("/questbook givebook Gus");
        assertEquals(gus + 2, game.player("Gus").getInventory().countItem(ModItems.QUEST_BOOK));
        assertTrue(TestGame.run("/quests givebook Nobody").contains("No player was found"));
    }

    @Test
    void completeAndResetChangeAndSyncTheTeamsProgress() {
        TestGame.run("join Hal");
        ServerPlayer hal = TestGame.get().player("Hal");
        // With no target the command applies to the player running it, Dev, so Hal's team is
        // untouched.
        assertTrue(TestGame.run("/quests complete " + WELCOME).contains("Completed quests for 1 player(s)"));
        assertTrue(ClientQuests.progress.isQuestCompleted(QuestObject.hashId("quest/welcome")));
        assertFalse(qs().team(hal).completed.containsKey(QuestObject.hashId("quest/welcome")));

        TestGame.run("/quests complete all Hal");
        // The starter book has two quests, welcome and wood, so "all" completes both.
        assertEquals(2, qs().team(hal).completed.size());
        TestGame.run("/quests reset " + WELCOME);
        assertFalse(ClientQuests.progress.isQuestCompleted(QuestObject.hashId("quest/welcome")));
        TestGame.run("/quests reset all Hal");
        assertTrue(qs().team(hal).completed.isEmpty());

        assertTrue(TestGame.run("/quests complete NOPE").contains("Unknown quest: NOPE"));
        assertTrue(TestGame.run("/quests reset NOPE @a").contains("Unknown quest: NOPE"));
    }

    @Test
    void onlyTheCompletionThatFinishesAChapterSendsItsToast() throws Exception {
        Files.writeString(QuestServer.DIR.resolve("chapters/optional.snbt"), """
                { id: "00000000000000C1", quests: [ { id: "00000000000000B1", x: 0, y: 0, tasks: [ { id: "00000000000000D1", type: "checkmark" } ] },
                  { id: "00000000000000B2", x: 1, y: 0, optional: true, tasks: [ { id: "00000000000000D2", type: "checkmark" } ] },
                  { id: "00000000000000B3", x: 2, y: 0, optional: true, tasks: [ { id: "00000000000000D3", type: "checkmark" } ] } ] }
                """);
        try {
            TestGame.run("/quests reload");
            var toasts = TestGame.get().client.gui.toastManager();
            toasts.clear();
            // B1 is the only non-optional quest, so completing it finishes the chapter. B3,
            // completed afterwards, must not raise a second chapter toast.
            TestGame.run("/quests complete 00000000000000B2", "/quests complete 00000000000000B1", "/quests complete 00000000000000B3");
            // Three quests and the chapter, which only the main quest finished.
            assertEquals(4, toasts.visibleToasts().size());
            // Only the chapter toast plays the challenge-complete sound, so exactly one toast has
            // it.
            assertEquals(1, toasts.visibleToasts().stream().filter(t -> t.getSoundEvent() == SoundEvents.UI_TOAST_CHALLENGE_COMPLETE).count());
        } finally {
            TestGame.restoreStarterBook();
        }
    }

    @Test
    void resetATasklessQuestCompletesItAgainWhenItsDependenciesAreMet() {
        // A quest with no tasks or dependencies is added to the loaded book in memory, and
        // bookChanged(false) makes the server act on it.
        Quest free = new Quest();
        free.id = 0x7E57L;
        free.chapter = qs().book.chapters.get(0);
        free.chapter.quests.add(free);
        try {
            qs().bookChanged(false);
            TeamData team = qs().team(TestGame.dev());
            assertTrue(team.completed.containsKey(free.id));
            TestGame.run("/quests reset " + free.idString());
            // Reset clears the quest, but its dependencies are met and it has no tasks, so it is
            // completed again at once.
            assertTrue(team.completed.containsKey(free.id));
        } finally {
            free.chapter.quests.remove(free);
            // Removes the quest again and notifies the server, so later tests see the plain
            // starter book.
            qs().bookChanged(false);
        }
    }

    @Test
    void playersFormATeamAndShareProgress() {
        Main game = TestGame.get();
        TestGame.run("join Ivy", "join Jay");
        ServerPlayer ivy = game.player("Ivy"), jay = game.player("Jay");
        // Ivy is in no team yet, so there is nothing to leave.
        assertTrue(TestGame.run("as Ivy", "/quests team leave").contains("alone"));
        TestGame.run("/quests team create Explorers");
        assertEquals("Explorers", qs().team(ivy).name);
        // Joining before an invite is refused.
        assertTrue(TestGame.run("as Jay", "/quests team join Ivy").contains("not been invited"));
        String out = TestGame.run("as Ivy", "/quests team invite Jay", "as Jay", "/quests team join Ivy");
        assertTrue(out.contains("[Jay] Ivy invited you to team Explorers"), out);
        assertSame(qs().team(ivy), qs().team(jay));

        // Progress completed for Jay shows up for Ivy, because they share one team.
        TestGame.run("as Dev", "/quests complete " + WELCOME + " Jay");
        assertTrue(qs().team(ivy).completed.containsKey(QuestObject.hashId("quest/welcome")));
        assertTrue(TestGame.run("as Jay", "/quests team info").contains("Team Explorers: Ivy, Jay"));

        // When Ivy leaves, Jay owns the team that remains, and Ivy gets a different one.
        TestGame.run("as Ivy", "/questbook team leave");
        TeamData left = qs().team(jay);
        assertEquals(jay.getUUID(), left.owner);
        assertNotSame(left, qs().team(ivy));
    }

    @Test
    void opOnlyCommandsAreRefusedWithoutLevelTwoAndMistakesGiveTheGamesError() {
        String out = TestGame.run("deop Dev", "/quests reload", "/quests complete all");
        // The refused literals are hidden, as the game hides them, so the rest reads as a bad argument.
        assertTrue(out.contains("Incorrect argument for command"), out);
        assertFalse(ClientQuests.progress.isQuestCompleted(QuestObject.hashId("quest/welcome")));
        // Closes the screen so the check below sees a newly opened one; opening needs no op.
        TestGame.get().client.gui.setScreen(null);
        TestGame.run("/quests open");
        assertInstanceOf(QuestBookScreen.class, TestGame.get().client.gui.screen());

        // An unknown subcommand and a missing argument must each give the game's syntax error with
        // its marker, not a stack trace.
        out = TestGame.run("op Dev", "/quests frobnicate", "/quests complete");
        assertTrue(out.contains("Unknown or incomplete command"), out);
        assertTrue(out.contains("<--[HERE]"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void theQuestArgumentSuggestsEveryQuestIdAndAll() throws Exception {
        var d = qs().server.getCommands().getDispatcher();
        var source = TestGame.dev().createCommandSourceStack();
        // Asks the game's dispatcher for suggestions after "quests complete ".
        var s = d.getCompletionSuggestions(d.parse("quests complete ", source)).get();
        var texts = s.getList().stream().map(x -> x.getText()).toList();
        assertTrue(texts.contains("all"), texts.toString());
        assertTrue(texts.contains(WELCOME), texts.toString());
        // The three suggestions are "all" plus the starter book's two quest ids.
        assertEquals(3, texts.size());
    }
}

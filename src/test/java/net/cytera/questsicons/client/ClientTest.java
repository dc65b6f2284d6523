/*
 * Drives the quest book screen through the shared game's console words. Each step renders a frame,
 * finds where a text or item was drawn, and clicks its middle. It then checks the screen, the
 * client's copy of the book and progress, and the server's book. Every test starts as an op Dev
 * with all progress reset and no screen or toasts. Every test ends by closing the screen, clearing
 * pins and writing the starter book back, so quest and chapter edits made by one test do not carry
 * into the next.
 */
package net.cytera.questsicons.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.gui.QuestBookScreen;
import net.cytera.questsicons.client.gui.SnbtEditScreen;
import net.cytera.questsicons.quest.QuestObject;
import net.cytera.questsicons.server.QuestServer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The book on the client: draw a frame, then click where the frame put the control. */
class ClientTest {
    /**
     * Id of the starter book's welcome quest, made by hashing its name the same way the book does.
     */
    private static final long WELCOME = QuestObject.hashId("quest/welcome");

    private static Minecraft mc() {
        return TestGame.get().client;
    }

    @BeforeEach
    void start() {
        // Reset puts every quest back to not done, so completion, claim and toast checks start
        // from nothing.
        TestGame.run("as Dev", "op Dev", "/quests reset all");
        mc().gui.setScreen(null);
        mc().gui.toastManager().clear();
    }

    @AfterEach
    void close() throws Exception {
        mc().gui.setScreen(null);
        ClientQuests.pinned.clear();
        TestGame.restoreStarterBook();
    }

    /** Opens the book and waits out the screen's guard against clicks right after it opens. */
    private static QuestBookScreen open() throws InterruptedException {
        TestGame.run("/quests open");
        Thread.sleep(160);
        // assertInstanceOf also returns the screen cast to QuestBookScreen, so callers get the
        // screen itself.
        return assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
    }

    private static void click(String text, int button) {
        // Renders first because find searches only what the last frame drew, and a stale frame
        // would give old positions or miss a new control.
        mc().render();
        Drawn d = mc().find(text);
        assertNotNull(d, () -> text + " not drawn in " + mc().drawn());
        click(d, button);
    }

    /** Clicks the middle of what the frame drew. */
    private static void click(Drawn d, int button) {
        // For an element at x 200 that is 16 wide, the click goes to 200 + 16 / 2 = 208. Integer
        // division rounds odd sizes down.
        TestGame.run("click " + (d.x() + d.width() / 2) + " " + (d.y() + d.height() / 2) + " " + button);
    }

    /** The welcome quest's node on the map: its icon drawn right of the chapter list, below the top bar. */
    private static Drawn welcomeNode() {
        mc().render();
        // The first match that passes the position filters is taken. On failure, the message lists
        // everything drawn so the frame can be inspected.
        return mc().drawn().stream().filter(d -> d.what().equals("item:questsicons:quest_book") && d.x() > 150 && d.y() > 30)
                .findFirst().orElseThrow(() -> new AssertionError(mc().drawn().toString()));
    }

    @Test
    void withoutABookTheKeyAsksTheServerAndThenOpensIt() {
        // Clearing the book acts like a client that has not received it yet, so the key can only
        // send a request and print a notice.
        ClientQuests.book = null;
        String out = TestGame.run("key key.questsicons.open_book");
        assertTrue(out.contains("No quest book yet"), out);
        assertNull(mc().gui.screen());
        // The request reaches the server on the next tick, and its answer the client.
        TestGame.run("tick");
        assertNotNull(ClientQuests.book);
        TestGame.run("key key.questsicons.open_book");
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
        // Its default key, Enter, closes the book and opens it again.
        TestGame.run("key 257");
        assertNull(mc().gui.screen());
        // A second Enter opens the book again, so the key toggles the screen.
        TestGame.run("key 257");
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
    }

    @Test
    void theInventoryScreensCarryTheOpenButton() {
        TestGame.run("inventory");
        assertInstanceOf(InventoryScreen.class, mc().gui.screen());
        // The envelope glyph is the open button's label; the same button must work on both the
        // survival and the creative inventory.
        click("✉", 0);
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
        TestGame.run("creative");
        assertInstanceOf(CreativeModeInventoryScreen.class, mc().gui.screen());
        click("✉", 0);
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
    }

    @Test
    void aNodeOpensItsPanelWhereTasksAreSubmittedRewardsClaimedAndQuestsPinned() throws Exception {
        open();
        Drawn node = welcomeNode();
        click(node, 0);
        // Check submits the welcome quest's checkmark task, which completes the quest on the
        // client and raises a completion toast.
        click("Check", 0);
        assertTrue(ClientQuests.progress.isQuestCompleted(WELCOME));
        assertFalse(mc().gui.toastManager().visibleToasts().isEmpty());
        // Experience is read before claiming so the welcome xp reward shows as a difference of
        // exactly 50.
        int xp = TestGame.dev().totalExperience;
        click("Claim", 0);
        // false asks for a per-player claim, not a team-wide one.
        assertEquals(xp + 50, TestGame.dev().totalExperience);
        assertTrue(ClientQuests.progress.isRewardClaimed(QuestObject.hashId("welcome/xp"), false));
        click("Pin", 0);
        assertTrue(ClientQuests.pinned.contains(WELCOME));
        // The pin is stored in a text file in the config folder, using the quest id's string form.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("questsicons-pinned.txt"))
                .contains(QuestObject.idToString(WELCOME)));

        // Escape closes the panel first, then the screen; the pin then shows on the HUD.
        TestGame.run("key 256");
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
        assertNull(mc().find("Pin"));
        TestGame.run("key 256");
        assertNull(mc().gui.screen());
        mc().render();
        assertTrue(mc().drawn().stream().anyMatch(d -> d.what().contains("Welcome!")), mc().drawn().toString());

        // A submit button scrolled up under the panel's header is not clicked there.
        Files.writeString(QuestServer.DIR.resolve("chapters/long.snbt"), """
                { id: "00000000000000C8", title: "Long", order_index: 1, quests: [ { id: "00000000000000A8", x: 0, y: 0,
                    tasks: [ { id: "00000000000000D8", type: "checkmark" } ], rewards: [ %s] } ] }
                """.formatted("{ type: \"xp\", xp: 1 } ".repeat(30)));
        // Reload reads the new chapter from disk. Its 30 xp rewards make the panel tall enough to
        // scroll.
        TestGame.run("/quests reload");
        open();
        click("Long", 0);
        // An item drawn past x 170 and y 60 is the only quest node on the Long chapter's map.
        click(mc().drawn().stream().filter(d -> d.what().startsWith("item:") && d.x() > 170 && d.y() > 60).findFirst().orElseThrow(), 0);
        mc().render();
        Drawn check = mc().find("Check");
        // Scrolls the panel body by -3 so the Check button moves up. The next click then lands 54
        // pixels above the button's old centre, which must not count as a click on it, so the
        // quest stays incomplete.
        TestGame.run("scroll " + check.x() + " " + (check.y() + 100) + " -3");
        TestGame.run("click " + check.x() + " " + (check.y() + check.height() / 2 - 54) + " 0");
        assertFalse(ClientQuests.progress.isQuestCompleted(QuestObject.parseId("00000000000000A8")));
    }

    @Test
    void dragPansAndScrollZoomsTheMap() throws Exception {
        open();
        Drawn before = welcomeNode();
        // Dragging from (500, 300) to (540, 320) moves the pointer 40 right and 20 down, and the
        // node must move by exactly that.
        TestGame.run("drag 500 300 540 320");
        Drawn moved = welcomeNode();
        assertEquals(before.x() + 40, moved.x());
        assertEquals(before.y() + 20, moved.y());
        // Scrolling up over a point 8 pixels inside the node zooms in, so the node is drawn wider.
        TestGame.run("scroll " + (moved.x() + 8) + " " + (moved.y() + 8) + " 3");
        assertTrue(welcomeNode().width() > moved.width());
    }

    @Test
    void editModeMakesQuestsFromTheMapMenuAndTheSnbtEditorKeepsBadText() throws Exception {
        open();
        // Edit mode must be on for the right-click menus used below.
        click("Edit: off", 0);
        mc().render();
        assertNotNull(mc().find("Edit: on"));
        // Button 1 is a right-click on empty map space, which opens the map menu. The new quest
        // raises the count from 2 to 3 on both server and client.
        TestGame.run("click 700 400 1");
        click("New quest here", 0);
        assertEquals(3, QuestServer.get().book.questCount());
        assertEquals(3, ClientQuests.book.questCount());

        Drawn node = welcomeNode();
        click(node, 1);
        click("Edit SNBT", 0);
        assertInstanceOf(SnbtEditScreen.class, mc().gui.screen());
        TestGame.run("type {\\n title: \"Oops\"\\n bad", "tick");
        click("Save", 0);
        assertInstanceOf(SnbtEditScreen.class, mc().gui.screen());
        mc().render();
        assertTrue(mc().drawn().stream().anyMatch(d -> d.what().contains("line 3")), mc().drawn().toString());
        TestGame.run("key 256");
        assertInstanceOf(QuestBookScreen.class, mc().gui.screen());
        // The server's title is unchanged, showing that the bad text was never applied.
        assertEquals("&eWelcome!", QuestServer.get().book.quest(WELCOME).title);
    }

    @Test
    void questAndChapterMenusDragAndLinkModeSendTheirEdits() throws Exception {
        long wood = QuestObject.hashId("quest/wood");
        open();
        click("Edit: off", 0);
        Drawn node = welcomeNode();
        // The node's centre is taken before any edit, as later edits redraw the map; the drag
        // below starts from this point.
        int nx = node.x() + 8, ny = node.y() + 8;
        click(node, 1);
        // Duplicate adds a copy of the welcome quest, making 3 quests.
        click("Duplicate", 0);
        assertEquals(3, ClientQuests.book.questCount());
        click(node, 1);
        click("Add checkmark task", 0);
        assertEquals(2, QuestServer.get().book.quest(WELCOME).tasks.size());
        click(node, 1);
        click("Cycle shape", 0);
        // The shape starts as the empty string, so any value after one cycle proves it changed.
        assertNotEquals("", QuestServer.get().book.quest(WELCOME).shape);

        // Link mode: the wood quest already depends on welcome, so linking them again removes it.
        Drawn woodNode = mc().drawn().stream().filter(d -> d.x() > node.x() + 20 && d.y() > 30 && d.what().startsWith("item:"))
                .findFirst().orElseThrow();
        click(woodNode, 1);
        click("Link dependency", 0);
        click(node, 0);
        // The dependency is removed rather than added, so the wood quest has none left.
        assertTrue(QuestServer.get().book.quest(wood).dependencies.isEmpty());

        // Dragging the welcome node 100 pixels down in edit mode moves the quest itself, so its
        // saved y ends above 0.
        TestGame.run("drag " + nx + " " + ny + " " + nx + " " + (ny + 100));
        assertTrue(QuestServer.get().book.quest(WELCOME).y > 0);

        // A new chapter makes two. Moving Getting Started down then puts the new chapter first.
        click("+ New chapter", 0);
        assertEquals(2, ClientQuests.book.chapters.size());
        click("Getting Started", 1);
        click("Move down", 0);
        assertEquals("New Chapter", QuestServer.get().book.chapters.get(0).title);
        click("Getting Started", 1);
        click("Delete chapter", 0);
        // Without shift the delete does not go through, so both chapters stay; with shift held it
        // does, leaving one.
        assertEquals(2, QuestServer.get().book.chapters.size());
        TestGame.run("shift on");
        click("Getting Started", 1);
        click("Delete chapter", 0);
        TestGame.run("shift off");
        assertEquals(1, ClientQuests.book.chapters.size());
    }

    @Test
    void toastsClaimAllWithItsSoundAndTheChoiceOverlay() throws Exception {
        TestGame.run("/quests complete all");
        // Two quests and the chapter.
        assertEquals(3, mc().gui.toastManager().visibleToasts().size());
        // Sounds are counted first so the claim-all sound shows up as growth of the played list.
        int sounds = mc().getSoundManager().played.size();
        open();
        // The label carries the number of rewards that can be claimed, 2 here.
        click("Claim all (2)", 0);
        assertTrue(ClientQuests.progress.isRewardClaimed(QuestObject.hashId("wood/apples"), false));
        assertTrue(mc().getSoundManager().played.size() > sounds);

        // A quest with one choice reward offering bread or emerald, in a new chapter placed after
        // the starter one.
        Files.writeString(QuestServer.DIR.resolve("chapters/choice.snbt"), """
                { id: "00000000000000C9", title: "Choices", order_index: 1, quests: [ { id: "00000000000000A9", x: 0, y: 0,
                    rewards: [ { id: "00000000000000B9", type: "choice", items: [ "minecraft:bread", "minecraft:emerald" ] } ] } ] }
                """);
        TestGame.run("/quests reload");
        mc().gui.toastManager().clear();
        // Toasts and inventory are emptied so the counts below show only what the choice gave.
        TestGame.clearInventory();
        click("Choices", 0);
        mc().render();
        Drawn node = mc().drawn().stream().filter(d -> d.what().startsWith("item:") && d.x() > 170 && d.y() > 60).findFirst().orElseThrow();
        click(node, 0);
        click("Choose", 0);
        assertNotNull(mc().find("Pick one"));
        // reduce keeps the emerald drawn last in the frame, so it is the one drawn on top of any
        // earlier emerald icon.
        Drawn emerald = mc().drawn().stream().filter(d -> d.what().equals("item:minecraft:emerald")).reduce((a, b) -> b).orElseThrow();
        click(emerald, 0);
        assertEquals(1, TestGame.dev().getInventory().countItem(net.minecraft.world.item.Items.EMERALD));
        // Exactly one emerald and no bread: only the picked item is given.
        assertEquals(0, TestGame.dev().getInventory().countItem(net.minecraft.world.item.Items.BREAD));
    }
}

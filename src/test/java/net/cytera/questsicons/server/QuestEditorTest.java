/*
 * Drives the server's quest-editor operations end to end: each test builds an op tag, sends it
 * from the client as a QuestNet.Edit payload, runs one "tick" through TestGame, then checks the
 * server book, the client's ClientQuests copy and the SNBT files under QuestServer.DIR. Each test
 * starts after "as Dev" and "op Dev" are run, and afterwards Dev is re-opped and the starter book
 * restored.
 */
package net.cytera.questsicons.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.quest.Chapter;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.QuestObject;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Editor operations as the server receives them in the Edit payload. */
class QuestEditorTest {
    private static final long WELCOME = QuestObject.hashId("quest/welcome"), WOOD = QuestObject.hashId("quest/wood");

    @BeforeEach
    void start() {
        TestGame.run("as Dev", "op Dev");
    }

    @AfterEach
    void restore() throws Exception {
        // The rights test deops Dev, so op is given back here before the starter book is restored.
        TestGame.run("op Dev");
        TestGame.restoreStarterBook();
    }

    /**
     * Sends the op as a client would, then runs one "tick", after which the tests expect the op
     * applied and ClientQuests resynced; returns the run's output, where chat replies are
     * searched.
     */
    private static String send(CompoundTag op) {
        ClientPlayNetworking.send(new QuestNet.Edit(op));
        return TestGame.run("tick");
    }

    /**
     * Reads kv as key, value pairs, so op("quest_move", "id", x) gives a tag with op and id; an
     * odd length makes kv[i + 1] throw.
     */
    private static CompoundTag op(String kind, String... kv) {
        CompoundTag t = new CompoundTag();
        t.putString("op", kind);
        for (int i = 0; i < kv.length; i += 2) t.putString(kv[i], kv[i + 1]);
        return t;
    }

    private static QuestBook book() {
        return QuestServer.get().book;
    }

    /**
     * Raw text of a saved chapter, read from chapters/<name>.snbt under QuestServer.DIR, to check
     * what reached disk.
     */
    private static String chapterFile(String name) throws Exception {
        return Files.readString(QuestServer.DIR.resolve("chapters/" + name + ".snbt"));
    }

    @Test
    void questOpsChangeSaveAndResync() throws Exception {
        Chapter c = book().chapters.get(0);
        CompoundTag q = book().quest(WELCOME).write();
        q.putString("title", "Edited");
        // The quest's own written tag, only retitled, so quest_set meets an id that already
        // exists.
        CompoundTag set = op("quest_set", "chapter", c.idString());
        set.put("quest", q);
        send(set);
        // An existing quest keeps its place in the chapter.
        assertEquals(WELCOME, book().chapters.get(0).quests.get(0).id);
        assertEquals("Edited", ClientQuests.book.quest(WELCOME).title);
        assertTrue(chapterFile("getting_started").contains("Edited"));

        // This tag has no id, so the count of 3 expects a new quest, not a replaced one.
        CompoundTag fresh = op("quest_set", "chapter", c.idString());
        fresh.put("quest", new CompoundTag());
        send(fresh);
        assertEquals(3, ClientQuests.book.questCount());

        CompoundTag move = op("quest_move", "id", QuestObject.idToString(WOOD));
        move.putDouble("x", 5.5);
        send(move);
        assertEquals(5.5, ClientQuests.book.quest(WOOD).x);

        String wood = QuestObject.idToString(WOOD), welcome = QuestObject.idToString(WELCOME);
        // After this unlink, a self-dependency and one on an id no quest has must both be refused,
        // and welcome added twice must be stored once.
        CompoundTag unlink = op("dependency", "id", wood, "dep", welcome);
        unlink.putBoolean("remove", true);
        send(unlink);
        assertTrue(book().quest(WOOD).dependencies.isEmpty());
        send(op("dependency", "id", wood, "dep", wood));
        send(op("dependency", "id", wood, "dep", "0000000000000BAD"));
        assertTrue(book().quest(WOOD).dependencies.isEmpty());
        send(op("dependency", "id", wood, "dep", welcome));
        send(op("dependency", "id", wood, "dep", welcome));
        // Copied to a List so the comparison with List.of holds whatever collection dependencies
        // is.
        assertEquals(List.of(WELCOME), List.copyOf(ClientQuests.book.quest(WOOD).dependencies));

        // Deleting welcome must drop it from wood's dependencies and from the saved chapter text.
        send(op("quest_delete", "id", welcome));
        assertNull(ClientQuests.book.quest(WELCOME));
        assertTrue(book().quest(WOOD).dependencies.isEmpty());
        assertFalse(chapterFile("getting_started").contains(welcome));
    }

    @Test
    void chapterOpsNameFilesOrderAndClampMoves() throws Exception {
        // "My Chapter #2" must become my_chapter_2, while "!!!" has no letter or digit and must
        // get a name starting with chapter_.
        send(op("chapter_new", "title", "My Chapter #2"));
        send(op("chapter_new", "title", "!!!"));
        assertEquals(3, ClientQuests.book.chapters.size());
        Chapter made = book().chapters.get(1);
        assertEquals("my_chapter_2", made.filename);
        assertEquals(1, made.orderIndex);
        assertTrue(book().chapters.get(2).filename.startsWith("chapter_"));
        assertTrue(Files.exists(QuestServer.DIR.resolve("chapters/my_chapter_2.snbt")));

        CompoundTag move = op("chapter_move", "id", made.idString());
        // From index 1, a delta of -5 clamps to 0; the same tag with +9 then clamps from 0 to the
        // last index, 2, and orderIndex must be renumbered 0, 1, 2.
        move.putInt("delta", -5);
        send(move);
        assertEquals(made.id, book().chapters.get(0).id);
        move.putInt("delta", 9);
        send(move);
        assertEquals(made.id, book().chapters.get(2).id);
        assertEquals(List.of(0, 1, 2), book().chapters.stream().map(x -> x.orderIndex).toList());

        Chapter start = book().chapter(QuestObject.hashId("chapter/getting_started"));
        CompoundTag ct = new CompoundTag();
        ct.putString("id", start.idString());
        ct.putString("title", "Renamed");
        // The sent filename must be ignored, and the chapter's 2 quests kept even though this tag
        // lists none.
        ct.putString("filename", "elsewhere");
        CompoundTag set = op("chapter_set");
        set.put("chapter", ct);
        send(set);
        assertEquals("Renamed", ClientQuests.book.chapter(start.id).title);
        assertEquals(2, ClientQuests.book.chapter(start.id).quests.size());
        assertEquals("getting_started", start.filename);

        // Wood, left behind, depends on welcome; deleting welcome's chapter drops that dependency.
        send(op("quest_move", "id", QuestObject.idToString(WELCOME), "chapter", made.idString()));
        send(op("chapter_delete", "id", made.idString()));
        assertFalse(Files.exists(QuestServer.DIR.resolve("chapters/my_chapter_2.snbt")));
        assertEquals(2, ClientQuests.book.chapters.size());
        assertTrue(book().quest(WOOD).dependencies.isEmpty());
    }

    @Test
    void imagesBookSettingsAndReloadReportTheNewBook() throws Exception {
        String chapter = book().chapters.get(0).idString();
        CompoundTag add = op("image_add", "chapter", chapter);
        CompoundTag image = new CompoundTag();
        image.putString("image", "minecraft:textures/item/apple.png");
        add.put("image", image);
        send(add);
        assertEquals(1, ClientQuests.book.chapters.get(0).images.size());
        CompoundTag bad = op("image_delete", "chapter", chapter);
        // Index 1 is past the end of the one-image list, so nothing may change; the same tag with
        // index 0 then removes the image.
        bad.putInt("index", 1);
        send(bad);
        assertEquals(1, book().chapters.get(0).images.size());
        bad.putInt("index", 0);
        send(bad);
        assertEquals(0, ClientQuests.book.chapters.get(0).images.size());

        send(op("book_set", "title", "My Quests"));
        assertEquals("My Quests", ClientQuests.book.title);
        assertTrue(Files.readString(QuestServer.DIR.resolve("data.snbt")).contains("My Quests"));

        // Reload must find this file written straight to disk and count it with the starter
        // chapter, giving 2.
        Files.writeString(QuestServer.DIR.resolve("chapters/extra.snbt"), "{ title: \"Extra\" }");
        assertTrue(send(op("reload")).contains("Reloaded the quest book: 2 chapters"));
    }

    @Test
    void playersWithoutEditRightsAreRefusedAndUnknownOpsReported() {
        assertTrue(send(op("nonsense")).contains("Unknown editor op nonsense"));
        TestGame.run("deop Dev");
        String out = send(op("book_set", "title", "Nope"));
        // out doubles as the failure message, so the actual reply shows if the refusal text is
        // missing.
        assertTrue(out.contains("You may not edit the quest book"), out);
        assertEquals("Quest Book", book().title);
    }
}

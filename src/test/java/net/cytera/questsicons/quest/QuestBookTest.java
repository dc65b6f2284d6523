/*
 * Tests saving a quest book to a directory of SNBT files and loading it back. It checks chapter
 * order, ids, task ids and dependencies, then saves again to see which files on disk are deleted
 * and which are kept. Chapters are added in memory by a helper, while reward tables and malformed
 * files are written as raw text before loading. Each test gets its own temporary directory, so one
 * test's saves never meet another's files.
 */
package net.cytera.questsicons.quest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestBookTest {

    /**
     * Creates a chapter owned by b, with a fresh id from b.newId(), and appends it to b.chapters.
     * It does not rebuild the book; the first test calls rebuild() itself after adding its
     * chapters.
     */
    private static Chapter chapter(QuestBook b, String file, int order) {
        Chapter c = new Chapter();
        c.book = b;
        c.id = b.newId();
        c.filename = file;
        c.orderIndex = order;
        b.chapters.add(c);
        return c;
    }

    @Test
    void saveAndLoadKeepOrderAndIdsAndDeleteRemovedChapters(@TempDir Path dir) throws Exception {
        // The starter book supplies the getting_started chapter and the quest/welcome and
        // quest/wood quests asserted below.
        QuestBook b = StarterBook.create();
        Chapter late = chapter(b, "a_late", 5);
        // Index 0 ties with getting_started, and "g" sorts before "z", so z_tied comes second.
        // a_late comes last despite its name, because 5 is the largest index.
        chapter(b, "z_tied", 0);
        b.rebuild();
        b.save(dir);

        QuestBook loaded = QuestBook.load(dir);
        // By order index, and equal indexes by file name.
        assertEquals(List.of("getting_started", "z_tied", "a_late"),
                loaded.chapters.stream().map(c -> c.filename).toList());
        // The id read back equals the one newId() gave, so ids are stored in the file rather than
        // drawn again on load.
        assertEquals(late.id, loaded.chapters.get(2).id);
        // Quest and task ids are hashId of fixed keys, so the test can find them without the
        // in-memory book.
        Quest welcome = loaded.quest(QuestObject.hashId("quest/welcome"));
        assertNotNull(welcome);
        assertEquals(QuestObject.hashId("welcome/check"), welcome.tasks.get(0).id);
        assertEquals(List.of(welcome.id), List.copyOf(loaded.quest(QuestObject.hashId("quest/wood")).dependencies));

        // Only the list entry is removed; the next save must delete the file the previous save
        // wrote.
        loaded.chapters.removeIf(c -> c.filename.equals("z_tied"));
        loaded.save(dir);
        assertFalse(Files.exists(dir.resolve("chapters/z_tied.snbt")));
        assertTrue(Files.exists(dir.resolve("chapters/a_late.snbt")));
        assertEquals(2, QuestBook.load(dir).chapters.size());

        // Files that fail to parse survive a save; a removed table's file does not, and an entry
        // keeps its own count beside the item's.
        Files.createDirectories(dir.resolve("reward_tables"));
        // The entry's own count is 1 and its item's count is 3; the assertion below expects the
        // entry to keep 1.
        Files.writeString(dir.resolve("reward_tables/crate.snbt"), "{ entries: [ { item: { id: \"minecraft:apple\", count: 3 }, count: 1 } ] }");
        Files.writeString(dir.resolve("reward_tables/old.snbt"), "{ entries: [] }");
        // This file and broken.snbt are cut off mid-value, yet the load below must still succeed.
        Files.writeString(dir.resolve("reward_tables/bad.snbt"), "{ entries: [");
        Files.writeString(dir.resolve("chapters/broken.snbt"), "{ title: ");
        QuestBook withTables = QuestBook.load(dir);
        withTables.rewardTables.remove("old");
        withTables.save(dir);
        assertEquals(1, QuestBook.load(dir).rewardTables.get("crate").entries.get(0).count);
        assertFalse(Files.exists(dir.resolve("reward_tables/old.snbt")));
        assertTrue(Files.exists(dir.resolve("reward_tables/bad.snbt")));
        assertTrue(Files.exists(dir.resolve("chapters/broken.snbt")));
    }

    @Test
    void aChapterWithoutIdOrFileNameGetsStableOnes(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("chapters"));
        Files.writeString(dir.resolve("chapters/extra.snbt"), "{ title: \"Extra\" }");
        // With no id in the file, the id is hashId of "chapter/" plus the file name without its
        // extension.
        assertEquals(QuestObject.hashId("chapter/extra"), QuestBook.load(dir).chapters.get(0).id);

        QuestBook b = new QuestBook();
        // An empty file name with id 0x1A makes save name the file "chapter_" plus the id as 16
        // lower-case hex digits.
        Chapter c = chapter(b, "", 0);
        c.id = 0x1A;
        b.save(dir);
        assertTrue(Files.exists(dir.resolve("chapters/chapter_000000000000001a.snbt")));
        // The hand-made file was not written by this save, so it is gone.
        assertFalse(Files.exists(dir.resolve("chapters/extra.snbt")));
    }
}

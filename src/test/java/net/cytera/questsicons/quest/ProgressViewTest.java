/*
 * Parses small quest books from SNBT text and checks which quests a team can start and see, and
 * how progress adds up. The view is taken once, then the tests change the team's completed and
 * progress maps, so the view reads the team's current state on each call.
 */
package net.cytera.questsicons.quest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.cytera.questsicons.progress.TeamData;

import org.junit.jupiter.api.Test;

/** The dependency gates, visibility and progress sums the tasks and the map rest on. */
class ProgressViewTest {

    private static QuestBook book(String quests) {
        // Wraps the given quests into one chapter with a fixed id, so each test lists only its
        // quests.
        return QuestBook.readAll(Snbt.parse("{ chapters: [ { id: \"00000000000000C1\", quests: [ " + quests + " ] } ] }"));
    }

    @Test
    void dependencyGatesAndVisibility() {
        QuestBook b = book("""
                { id: "0000000000000001" }
                { id: "0000000000000002" }
                { id: "0000000000000003", dependencies: [ "0000000000000001", "0000000000000002", "00000000000000FF" ], hide_until_deps_complete: true }
                { id: "0000000000000004", dependencies: [ "0000000000000001", "0000000000000002" ], dependency_requirement: "one_completed" }
                { id: "0000000000000005", invisible: true }
                """);
        TeamData team = new TeamData(new UUID(0, 1), "T", new UUID(0, 1));
        ProgressView v = team.viewFor(team.owner);
        // With nothing completed, quests 3 and 4 cannot start. Quest 3 is hidden by its flag, 4 is
        // shown, and invisible 5 is hidden.
        assertFalse(v.canStart(b.quest(3)));
        assertFalse(v.canStart(b.quest(4)));
        assertFalse(v.isVisible(b.quest(3)));
        assertTrue(v.isVisible(b.quest(4)));
        assertFalse(v.isVisible(b.quest(5)));

        team.completed.put(1L, 1L);
        // Any one is enough for "one_completed"; all known ones otherwise (the unknown FF is ignored).
        assertTrue(v.canStart(b.quest(4)));
        assertFalse(v.canStart(b.quest(3)));
        team.completed.put(2L, 1L);
        assertTrue(v.canStart(b.quest(3)));
        assertTrue(v.isVisible(b.quest(3)));
        // An invisible quest becomes visible once it is completed.
        team.completed.put(5L, 1L);
        assertTrue(v.isVisible(b.quest(5)));
    }

    @Test
    void questProgressCapsEachTaskAndChapterPercentSkipsOptionalQuests() {
        QuestBook b = book("""
                { id: "0000000000000001", tasks: [
                    { id: "0000000000000011", type: "item", item: "minecraft:apple", count: 10 }
                    { id: "0000000000000012", type: "item", item: "minecraft:apple", count: 10 } ] }
                { id: "0000000000000002" }
                { id: "0000000000000003", optional: true }
                """);
        TeamData team = new TeamData(new UUID(0, 1), "T", new UUID(0, 1));
        ProgressView v = team.viewFor(team.owner);
        // Each task needs 10. 5 counts as half and 20 is capped at one, so (0.5 + 1) / 2 = 0.75.
        team.progress.put(0x11L, 5L);
        team.progress.put(0x12L, 20L);
        assertEquals(0.75f, v.questProgress(b.quest(1)));
        // Optional quest 3 is left out. Of quests 1 and 2, only 2 is completed, giving 1 of 2 =
        // 50; quest 1's partial progress adds nothing.
        team.completed.put(2L, 1L);
        assertEquals(50, v.chapterPercent(b.chapters.get(0)));
    }
}

/*
 * Tests each task type by changing Dev's world with TestGame commands and reading the team's
 * stored progress after ticks. Setup writes a chapter of sixteen quests and reloads the book.
 * Before each test, Dev loses all items and experience, is moved to overworld 0.5 64 0.5 in a
 * plains biome, and all progress is reset, so every test starts from zero in a known place.
 * Passive tasks advance on server ticks; consuming and checkmark tasks need a SUBMIT action.
 */
package net.cytera.questsicons.quest.task;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.progress.TeamData;
import net.cytera.questsicons.server.QuestServer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each task type detects or takes its progress in the stand-in world, through the server's tick. */
class TasksTest {
    /**
     * Task ids match their quest's low digits, and a quest's second task uses 0x11x. A0F depends
     * on A0E. A10 has no tasks, needs one of A0E or A06 done, and pays 3 xp automatically.
     */
    private static final String CHAPTER = """
            {
                id: "0000000000000C02"
                title: "Tasks"
                order_index: 6
                quests: [
                    { id: "0000000000000A01", tasks: [ { id: "0000000000000101", type: "item", item: "#minecraft:logs", count: 8 } ] }
                    { id: "0000000000000A02", tasks: [ { id: "0000000000000102", type: "item", item: { id: "minecraft:diamond", components: { "minecraft:custom_name": "Shiny" } }, match_components: true } ] }
                    { id: "0000000000000A03", tasks: [ { id: "0000000000000103", type: "item", item: "minecraft:apple", count: 10, consume_items: true } ] }
                    { id: "0000000000000A04", tasks: [ { id: "0000000000000104", type: "kill", entity: "#minecraft:undead", value: 2 } ] }
                    { id: "0000000000000A05", tasks: [ { id: "0000000000000105", type: "advancement", advancement: "minecraft:story/root" }
                                                       { id: "0000000000000115", type: "advancement", advancement: "minecraft:husbandry/plant_seed", criterion: "wheat" } ] }
                    { id: "0000000000000A06", tasks: [ { id: "0000000000000106", type: "dimension", dimension: "minecraft:the_nether" } ] }
                    { id: "0000000000000A07", tasks: [ { id: "0000000000000107", type: "biome", biome: "#minecraft:is_forest" }
                                                       { id: "0000000000000117", type: "biome", biome: "minecraft:desert" } ] }
                    { id: "0000000000000A08", tasks: [ { id: "0000000000000108", type: "structure", structure: "minecraft:village_plains" } ] }
                    { id: "0000000000000A09", tasks: [ { id: "0000000000000109", type: "xp", value: 5 }
                                                       { id: "0000000000000119", type: "xp", value: 100, points: true } ] }
                    { id: "0000000000000A0A", tasks: [ { id: "000000000000010A", type: "xp", value: 5, consume: true } ] }
                    { id: "0000000000000A0B", tasks: [ { id: "000000000000010B", type: "stat", stat: "minecraft:jump", value: 3 } ] }
                    { id: "0000000000000A0C", tasks: [ { id: "000000000000010C", type: "observation", observe: "minecraft:diamond_ore", timer: 10 }
                                                       { id: "000000000000011C", type: "observation", observe: "minecraft:cow", entity: true, timer: 5 } ] }
                    { id: "0000000000000A0D", tasks: [ { id: "000000000000010D", type: "location", x: 100, y: 64, z: 100, radius: 5 } ] }
                    { id: "0000000000000A0E", tasks: [ { id: "000000000000010E", type: "checkmark" } ] }
                    { id: "0000000000000A0F", dependencies: [ "0000000000000A0E" ], tasks: [ { id: "000000000000010F", type: "location", x: 100, y: 64, z: 100, radius: 5 } ] }
                    { id: "0000000000000A10", dependencies: [ "0000000000000A0E", "0000000000000A06" ], dependency_requirement: "one_completed",
                      rewards: [ { id: "0000000000000E10", type: "xp", xp: 3, auto: true } ] }
                ]
            }
            """;

    @BeforeAll
    static void setUp() throws Exception {
        TestGame.get();
        Files.writeString(QuestServer.DIR.resolve("chapters/tasks.snbt"), CHAPTER);
        TestGame.run("as Dev", "op Dev", "/quests reload");
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Sends Dev back to the overworld origin so later classes do not start in the nether or
        // far away.
        TestGame.run("tp minecraft:overworld 0 64 0 0 0");
        TestGame.restoreStarterBook();
    }

    @BeforeEach
    void fresh() {
        var dev = TestGame.dev();
        TestGame.clearInventory();
        // Level, total points and bar progress are all zeroed so every xp task starts from
        // nothing.
        dev.experienceLevel = dev.totalExperience = 0;
        dev.experienceProgress = 0;
        TestGame.run("tp minecraft:overworld 0.5 64 0.5 0 0", "biome minecraft:plains", "/quests reset all");
    }

    /**
     * Reads the server-side progress stored for one task id in Dev's team.
     */
    private static long progress(long task) {
        return QuestServer.get().team(TestGame.dev()).progress.get(task);
    }

    /**
     * SUBMIT is what makes consuming and checkmark tasks act; ticks alone do not.
     */
    private static void submit(long task) {
        ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.SUBMIT, task, 0));
        TestGame.run("tick");
    }

    @Test
    void itemTasksCountTagsAcrossTheInventoryAndMatchComponents() {
        // Both kinds are in #minecraft:logs: 5 oak plus 2 birch is 7.
        TestGame.run("give minecraft:oak_log 5", "give minecraft:birch_log 2", "tick 20");
        assertEquals(7, progress(0x101));
        TestGame.run("give minecraft:spruce_log 9", "tick 20");
        // Nine more logs make 16 in the inventory, but progress stops at the task's count of 8.
        assertEquals(8, progress(0x101));
        // ClientQuests holds the client's synced copy, so this also checks that completion reached
        // the client.
        assertTrue(ClientQuests.progress.isQuestCompleted(0xA01));

        TestGame.run("give minecraft:diamond 1", "tick 20");
        // A plain diamond lacks the custom name, so match_components rejects it.
        assertEquals(0, progress(0x102));
        TestGame.run("give minecraft:diamond 1 Shiny", "tick 20");
        assertEquals(1, progress(0x102));
    }

    @Test
    void consumingItemAndXpTasksTakeOnlyWhatIsMissing() {
        TestGame.run("give minecraft:apple 6", "tick 20");
        // A consuming task does not count passively, even though 6 apples sit in the inventory.
        assertEquals(0, progress(0x103));
        submit(0x103);
        assertEquals(6, progress(0x103));
        TestGame.run("give minecraft:apple 8");
        // The second submit takes only the 4 still missing from 10, leaving 8 - 4 = 4 apples.
        submit(0x103);
        assertEquals(10, progress(0x103));
        assertEquals(4, TestGame.dev().getInventory().countItem(Items.APPLE));

        // The task wants 5 levels, but Dev has 3; all 3 are taken, giving progress 3 and level 0.
        TestGame.run("xp 3 levels");
        submit(0x10A);
        assertEquals(3, progress(0x10A));
        assertEquals(0, TestGame.dev().experienceLevel);
    }

    @Test
    void checkmarkCompletesOnSubmitAndUnlocksItsDependents() {
        // Dev stands 2 blocks from the target, inside radius 5, but A0F stays locked until A0E is
        // done.
        TestGame.run("tp minecraft:overworld 102 64 100", "tick 20");
        assertEquals(0, progress(0x10F));
        int xp = TestGame.dev().totalExperience;
        submit(0x10E);
        assertTrue(ClientQuests.progress.isQuestCompleted(0xA0E));
        // Taskless, one of its dependencies done: completed at once, with its auto reward.
        assertTrue(ClientQuests.progress.isQuestCompleted(0xA10));
        assertEquals(xp + 3, TestGame.dev().totalExperience);
        TestGame.run("tick 20");
        // With A0E done, the same position now counts for A0F.
        assertEquals(1, progress(0x10F));
    }

    @Test
    void killsCountOnlyThoseByThePlayer() {
        TestGame.run("entity minecraft:zombie 0 64 3", "entity minecraft:skeleton 0 64 4", "entity minecraft:cow 0 64 5");
        // The zombie counts as undead. The cow is not undead, and the skeleton is killed with
        // "none", not by Dev, so progress is 1.
        TestGame.run("kill minecraft:zombie", "kill minecraft:cow", "kill minecraft:skeleton none");
        assertEquals(1, progress(0x104));
    }

    @Test
    void advancementsWholeAndByCriterion() {
        // Advancements are polled every 40 ticks.
        TestGame.run("grant minecraft:husbandry/plant_seed wheat", "tick 40");
        // Only the wheat criterion was granted, which finishes 0x115 but not the whole-advancement
        // task 0x105.
        assertEquals(1, progress(0x115));
        assertEquals(0, progress(0x105));
        TestGame.run("grant minecraft:story/root", "tick 40");
        assertEquals(1, progress(0x105));
    }

    @Test
    void dimensionBiomeAndStructure() {
        // Birch forest is in #minecraft:is_forest, but it is not desert. The village box spans 10
        // to 20, and Dev at 0.5 is outside it.
        TestGame.run("biome minecraft:birch_forest", "structure minecraft:village_plains 10 60 10 20 70 20", "tick 20");
        assertEquals(1, progress(0x107));
        assertEquals(0, progress(0x117));
        assertEquals(0, progress(0x108));
        // 15 64 15 lies inside the village box.
        TestGame.run("tp minecraft:overworld 15 64 15", "tick 30");
        assertEquals(1, progress(0x108));
        TestGame.run("tp minecraft:the_nether 0 64 0", "tick 20");
        assertEquals(1, progress(0x106));
    }

    @Test
    void locationNeverCountsInAnotherDimension() {
        // Same coordinates as the target but the wrong dimension, so nothing counts.
        TestGame.run("tp minecraft:the_nether 100 64 100", "tick 20");
        assertEquals(0, progress(0x10D));
        // 104 is 4 blocks from 100, within radius 5.
        TestGame.run("tp minecraft:overworld 104 64 100", "tick 20");
        assertEquals(1, progress(0x10D));
    }

    @Test
    void experienceLevelsAndPointsAndStats() {
        TestGame.run("xp 50", "tick 20");
        assertEquals(50, progress(0x119));
        // The points task records the full 50, while the levels task equals whatever level 50
        // points amount to.
        assertEquals(TestGame.dev().experienceLevel, progress(0x109));
        TestGame.run("xp 9 levels", "stat minecraft:jump 3", "tick 40");
        // Nine more levels pass the target of 5, and progress is held at 5.
        assertEquals(5, progress(0x109));
        assertEquals(3, progress(0x10B));
    }

    @Test
    void observationGrowsByTheIntervalUpToTheTimer() {
        // Each line runs a tick too, so five ticks see one detection.
        TestGame.run("block 0 65 3 minecraft:diamond_ore", "tick 4");
        // Timer 10 for the ore, so the first detection reaches half of it.
        assertEquals(5, progress(0x10C));
        TestGame.run("tick 20");
        // Twenty more ticks would add more, but progress stops at the timer of 10.
        assertEquals(10, progress(0x10C));
        // The cow is at z -3, and yaw 180 with pitch 10 points Dev north, toward negative z,
        // slightly down at it.
        TestGame.run("entity minecraft:cow 0.5 64 -3", "tp minecraft:overworld 0.5 64 0.5 180 10", "tick 4");
        assertEquals(5, progress(0x11C));
        // Removes the ore so later tests do not see it.
        TestGame.run("block 0 65 3 minecraft:air");
    }

    @Test
    void progressIsClampedAndALockedQuestGetsNone() {
        QuestServer qs = QuestServer.get();
        TeamData team = qs.team(TestGame.dev());
        // 99 is clamped to the task's count of 8; below, -3 is clamped to 0.
        qs.setProgress(team, qs.book.task(0x101), 99, null);
        assertEquals(8, progress(0x101));
        qs.setProgress(team, qs.book.task(0x104), -3, null);
        assertEquals(0, progress(0x104));
        // After the reset, A0E is not done, so its dependent A0F cannot start.
        assertFalse(team.viewFor(team.owner).canStart(qs.book.quest(0xA0F)));
    }
}

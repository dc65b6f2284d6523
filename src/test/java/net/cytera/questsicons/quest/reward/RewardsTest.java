/*
 * Tests every reward type by claiming it the way the book's buttons do. A QuestNet.Action is sent
 * from the client, and one TestGame "tick" lets the server handle it; the tick's output text is
 * returned for message checks. Setup writes a three-quest chapter and a reward table into
 * QuestServer.DIR, then reloads as the op player Dev. Teardown deletes the table and restores the
 * starter book. Before each test all progress is reset and the inventory cleared, so every reward
 * starts unclaimed.
 */
package net.cytera.questsicons.quest.reward;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.progress.TeamData;
import net.cytera.questsicons.quest.QuestObject;
import net.cytera.questsicons.server.QuestServer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.cytera.questsicons.item.ModItems;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Claiming each reward type through the Action payload, as the book's buttons send it. */
class RewardsTest {
    /**
     * Ids are 16 hex digits so the tests can claim them as long literals such as 0xB1. Quests A1
     * and A3 have no tasks, and their rewards are claimable in these tests. A2 has a checkmark
     * task that is never submitted.
     */
    private static final String CHAPTER = """
            {
                id: "0000000000000C01"
                title: "Rewards"
                order_index: 5
                quests: [
                    { id: "00000000000000A1", title: "Rich", rewards: [
                        { id: "00000000000000B1", type: "item", item: "minecraft:diamond_sword", count: 3 }
                        { id: "00000000000000B2", type: "xp", xp: 50 }
                        { id: "00000000000000B3", type: "xp_levels", xp_levels: 5 }
                        { id: "00000000000000B4", type: "command", command: "/quests team create {p}-{x}-{y}-{z}-{quest}", elevate_perms: false, silent: false }
                        { id: "00000000000000B5", type: "random", items: [ { item: "minecraft:gold_ingot", weight: 1 }, { item: "minecraft:iron_ingot", weight: 0 } ] }
                        { id: "00000000000000B6", type: "random", table: "treasure" }
                        { id: "00000000000000B7", type: "choice", items: [ "minecraft:bread", { id: "minecraft:cooked_beef", count: 3 } ] }
                        { id: "00000000000000B8", type: "loot", loot_table: "minecraft:chests/simple_dungeon", rolls: 2 }
                        { id: "00000000000000B9", type: "advancement", advancement: "minecraft:story/root" }
                        { id: "00000000000000BA", type: "advancement", advancement: "Not An Id" }
                        { id: "00000000000000BB", type: "command", command: "quests givebook {p}" }
                        { id: "00000000000000BC", type: "item", item: "minecraft:apple", count: 200 }
                    ] }
                    { id: "00000000000000A2", title: "Locked", tasks: [ { id: "00000000000000D1", type: "checkmark" } ], rewards: [
                        { id: "00000000000000C3", type: "xp", xp: 7 }
                    ] }
                    { id: "00000000000000A3", title: "Team", rewards: [
                        { id: "00000000000000E1", type: "xp", xp: 10, team_reward: true }
                        { id: "00000000000000E2", type: "xp", xp: 20 }
                        { id: "00000000000000E3", type: "xp", xp: 40, exclude_from_claim_all: true }
                        { id: "00000000000000E4", type: "choice", items: [ "minecraft:bread" ] }
                    ] }
                ]
            }
            """;

    @BeforeAll
    static void setUp() throws Exception {
        // The game is started before the files are written, so the "/quests reload" below reads
        // them.
        TestGame.get();
        Files.createDirectories(QuestServer.DIR.resolve("reward_tables"));
        Files.writeString(QuestServer.DIR.resolve("chapters/rewards.snbt"), CHAPTER);
        Files.writeString(QuestServer.DIR.resolve("reward_tables/treasure.snbt"),
                "{ entries: [ { item: \"minecraft:emerald\", count: 2, weight: 5 } ] }");
        // "as Dev" makes Dev run the commands that follow; op is needed for the reload.
        TestGame.run("as Dev", "op Dev", "/quests reload");
    }

    @AfterAll
    static void tearDown() throws Exception {
        Files.deleteIfExists(QuestServer.DIR.resolve("reward_tables/treasure.snbt"));
        TestGame.restoreStarterBook();
    }

    @BeforeEach
    void fresh() {
        // The reset clears claims, and the tick lets it take effect before the test claims
        // anything.
        TestGame.run("/quests reset all", "tick");
        TestGame.clearInventory();
    }

    private static ServerPlayer dev() {
        return TestGame.dev();
    }

    /**
     * extra is the action's third value. For a choice reward it is the chosen item's index: 1
     * picks the second item, and -1 picks none.
     */
    private static String claim(long id, int extra) {
        ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM, id, extra));
        return TestGame.run("tick");
    }

    /**
     * Counts by item kind only, ignoring components and stack boundaries.
     */
    private static int count(ItemStack kind) {
        return dev().getInventory().countItem(kind.getItem());
    }

    @Test
    void itemAndExperienceRewardsGiveLegalStacksAndDropOverflow() {
        // A sword does not stack, so three swords fill three slots with a count of 1 each.
        claim(0xB1, 0);
        assertEquals(3, count(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(1, dev().getInventory().getItem(0).getCount());
        int xp = dev().totalExperience;
        claim(0xB2, 0);
        assertEquals(xp + 50, dev().totalExperience);
        int levels = dev().experienceLevel;
        claim(0xB3, 0);
        assertEquals(levels + 5, dev().experienceLevel);

        // Every one of the 36 main slots is full, so none of the 200 apples fit.
        for (int i = 0; i < 36; i++) dev().getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        int before = dev().level().getAllEntities().size();
        claim(0xBC, 0);
        var drops = dev().level().getAllEntities().subList(before, dev().level().getAllEntities().size());
        // 200 apples at 64 per stack drop as 64 + 64 + 64 + 8, which is four item entities.
        assertEquals(4, drops.size());
        assertEquals(200, drops.stream().mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum());
        // Claimed once only.
        claim(0xBC, 0);
        assertEquals(before + 4, dev().level().getAllEntities().size());
    }

    @Test
    void commandRewardsFillPlaceholdersAndRunRaisedWhenAsked() {
        String out = claim(0xB4, 0);
        // The expected name traces each placeholder: player name, block x, y and z, then quest
        // A1's id as 16 hex digits.
        assertEquals("Dev-" + dev().getBlockX() + "-" + dev().getBlockY() + "-" + dev().getBlockZ() + "-00000000000000A1",
                QuestServer.get().team(dev()).name, out);
        // Raised to level 2, so a player without op still gets the book.
        TestGame.run("deop Dev");
        // This command has no leading slash and is raised, so it still runs after Dev loses op.
        claim(0xBB, 0);
        TestGame.run("op Dev");
        assertEquals(1, dev().getInventory().countItem(ModItems.QUEST_BOOK));
        // Leaves the team that reward B4 created for Dev.
        TestGame.run("/quests team leave");
    }

    @Test
    void randomChoiceLootAndAdvancementRewards() {
        // Iron has weight 0, so gold is the only item that can be chosen.
        claim(0xB5, 0);
        assertEquals(1, count(new ItemStack(Items.GOLD_INGOT)));
        assertEquals(0, count(new ItemStack(Items.IRON_INGOT)));
        // The "treasure" table written in setUp has one entry of two emeralds.
        claim(0xB6, 0);
        assertEquals(2, count(new ItemStack(Items.EMERALD)));

        claim(0xB7, -1);
        assertFalse(QuestServer.get().team(dev()).isRewardClaimed(dev().getUUID(), 0xB7, false));
        // Index 1 is the cooked beef entry with count 3; bread, at index 0, is not given.
        claim(0xB7, 1);
        assertEquals(3, count(new ItemStack(Items.COOKED_BEEF)));
        assertEquals(0, count(new ItemStack(Items.BREAD)));

        // Loot contents vary, so the test sums all 36 slots and checks only that the total rises.
        int before = 0;
        for (int i = 0; i < 36; i++) before += dev().getInventory().getItem(i).getCount();
        claim(0xB8, 0);
        int after = 0;
        for (int i = 0; i < 36; i++) after += dev().getInventory().getItem(i).getCount();
        assertTrue(after > before);

        claim(0xB9, 0);
        var root = QuestServer.get().server.getAdvancements().get(Identifier.parse("minecraft:story/root"));
        assertTrue(dev().getAdvancements().getOrStartProgress(root).isDone());
    }

    @Test
    void aFailingRewardIsReportedInRedAndStaysClaimed() {
        // "Not An Id" cannot be parsed as an identifier, so the reward fails. The failure is
        // reported to Dev, and the reward still counts as claimed.
        String out = claim(0xBA, 0);
        assertTrue(out.contains("[Dev] Reward failed"), out);
        assertTrue(QuestServer.get().team(dev()).isRewardClaimed(dev().getUUID(), 0xBA, false));
    }

    @Test
    void nothingIsGivenBeforeTheQuestIsComplete() {
        QuestServer qs = QuestServer.get();
        int xp = dev().totalExperience;
        // A2's checkmark was never submitted, so the claim is refused and no experience is given.
        claim(0xC3, 0);
        assertFalse(qs.team(dev()).isRewardClaimed(dev().getUUID(), 0xC3, false));
        assertEquals(xp, dev().totalExperience);
    }

    @Test
    void teamRewardsOncePerTeamPersonalOncePerMemberAndClaimAllSkipsChoicesAndExcluded() {
        // Pia creates team Pair and invites Quy, who joins; control then returns to Dev.
        TestGame.run("join Pia", "join Quy", "as Pia", "/quests team create Pair", "/quests team invite Quy",
                "as Quy", "/quests team join Pia", "as Dev");
        QuestServer qs = QuestServer.get();
        ServerPlayer pia = TestGame.get().player("Pia"), quy = TestGame.get().player("Quy");
        TeamData pair = qs.team(pia);
        var teamXp = qs.book.reward(0xE1);
        var personal = qs.book.reward(0xE2);
        // Calls the server's claim directly with choice -1. The team reward E1 pays once per team,
        // so Quy's claim after Pia's is refused.
        assertTrue(qs.claim(pia, pair, teamXp, -1, false));
        assertFalse(qs.claim(quy, pair, teamXp, -1, false));
        // The personal reward E2 pays once per member: both members succeed, and Quy's second
        // claim fails.
        assertTrue(qs.claim(pia, pair, personal, -1, false));
        assertTrue(qs.claim(quy, pair, personal, -1, false));
        assertFalse(qs.claim(quy, pair, personal, -1, false));

        int xp = dev().totalExperience;
        // Claim all takes E2 but skips E3, which is excluded, and E4, which needs a choice.
        ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM_ALL, 0, 0));
        TestGame.run("tick");
        TeamData mine = qs.team(dev());
        assertTrue(mine.isRewardClaimed(dev().getUUID(), 0xE2, false));
        assertFalse(mine.isRewardClaimed(dev().getUUID(), 0xE3, false));
        assertFalse(mine.isRewardClaimed(dev().getUUID(), 0xE4, false));
        // E1 gives 10 and E2 gives 20, hence at least 30. The check uses >= because claim all may
        // also take other quests' experience rewards, such as A1's.
        assertTrue(dev().totalExperience >= xp + 30);
    }
}

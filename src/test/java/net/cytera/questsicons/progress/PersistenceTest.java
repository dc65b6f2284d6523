/*
 * Checks that team data the server writes survives a restart on the same folder: completions, task
 * progress, per-player and team claims, given-book marks, and a second team with its owner,
 * members, names and invites. It also checks that the client gets that state back on join and
 * drops it when the game stops. Finally, it checks that a world whose progress file was deleted
 * starts with only the local player's new team.
 */
package net.cytera.questsicons.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.cytera.questsicons.TestGame;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.quest.QuestObject;
import net.cytera.questsicons.server.QuestServer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Team progress saved with the world, across restarts on the same game folder. */
class PersistenceTest {

    @Test
    void progressTeamsClaimsAndGivenBooksSurviveARestartAndAWorldWithoutTheFileHasNoTeams() throws Exception {
        Main game = TestGame.get();
        QuestServer qs = QuestServer.get();
        long welcome = QuestObject.hashId("quest/welcome"), xp = QuestObject.hashId("welcome/xp");
        long logs = QuestObject.hashId("wood/logs"), apples = QuestObject.hashId("wood/apples");
        TestGame.run("/quests reset all", "/quests complete " + QuestObject.idToString(welcome));
        // The claim goes through the client's network action, as a player's click would.
        ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM, xp, 0));
        // Kim creates Savers and invites Lou, who joins. Max is invited but never joins, so he
        // stays only in invites.
        TestGame.run("join Kim", "join Lou", "join Max", "as Kim", "/quests team create Savers",
                "/quests team invite Lou", "as Lou", "/quests team join Kim", "as Kim", "/quests team invite Max", "as Dev");
        TeamData dev = qs.team(TestGame.dev());
        // Progress of 3 is set straight on the server. The apples claim is recorded with true, a
        // team-wide claim.
        qs.setProgress(dev, qs.book.task(logs), 3, null);
        dev.markClaimed(dev.owner, apples, true);
        // markDirty flags the team so the stop in restart writes it to disk.
        qs.markDirty(dev);
        UUID kim = game.player("Kim").getUUID(), lou = game.player("Lou").getUUID(), max = game.player("Max").getUUID();

        game = TestGame.restart();
        qs = QuestServer.get();
        TeamData d = qs.team(TestGame.dev());
        // Each field read back here was set only before the restart, so it can only have come from
        // the saved file.
        assertEquals(3, d.progress.get(logs));
        assertTrue(d.completed.containsKey(welcome));
        assertTrue(d.isRewardClaimed(d.owner, xp, false));
        assertTrue(d.isRewardClaimed(d.owner, apples, true));
        assertTrue(d.gotBook.contains(d.owner));
        TeamData savers = qs.data().teams.get(qs.data().playerTeam.get(lou));
        assertEquals("Savers", savers.name);
        assertEquals(kim, savers.owner);
        // Member and invite order is kept through save and load.
        assertEquals(List.of(kim, lou), List.copyOf(savers.members));
        assertEquals("Lou", savers.memberNames.get(lou));
        // Max's invite is kept even though he never joined.
        assertEquals(List.of(max), List.copyOf(savers.invites));
        // The client got them back on join, and no second book was given (the stand-in keeps no
        // player files, so the inventory starts empty).
        assertEquals(3, ClientQuests.progress.taskProgress(logs));
        assertTrue(ClientQuests.progress.isRewardClaimed(xp, false));
        assertEquals(0, TestGame.dev().getInventory().countItem(ModItems.QUEST_BOOK));

        game.stop();
        // The client dropped the book and the progress on disconnect.
        assertNull(ClientQuests.book);
        assertFalse(ClientQuests.progress.isQuestCompleted(welcome));
        // Every quest_progress.dat under saves is deleted while the game is stopped, so the next
        // start finds no progress file.
        try (var files = Files.walk(TestGame.dir().resolve("saves"))) {
            for (Path f : files.filter(f -> f.getFileName().toString().equals("quest_progress.dat")).toList()) Files.delete(f);
        }
        game = TestGame.restart();
        // Only the local player's new solo team, made when it joined.
        assertEquals(1, QuestServer.get().data().teams.size());
        // The client gets the empty new progress, so welcome is no longer complete.
        assertFalse(ClientQuests.progress.isQuestCompleted(welcome));
    }
}

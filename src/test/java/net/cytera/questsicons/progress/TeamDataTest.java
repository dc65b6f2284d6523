/*
 * Tests TeamData's two saved forms and QuestSavedData's team lookup, using a team built in memory
 * with two members, one invite, task progress, a completion, three claims and a given book. The
 * full form must read back whole, except for zero progress and missing member names. The client
 * form made for one player carries only that player's own claims, with no invites or given books.
 */
package net.cytera.questsicons.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.Test;

class TeamDataTest {
    /**
     * A owns the team and has a stored name, B is a member without one, and C is only invited.
     */
    private static final UUID A = new UUID(1, 1), B = new UUID(2, 2), C = new UUID(3, 3);

    private static TeamData team() {
        TeamData t = new TeamData(A, "Builders", A);
        t.members.add(A);
        t.memberNames.put(A, "Ann");
        t.members.add(B);
        t.invites.add(C);
        t.progress.put(10L, 4L);
        t.progress.put(11L, 0L);
        t.completed.put(20L, 123L);
        t.markClaimed(A, 30L, false);
        t.markClaimed(B, 31L, false);
        // true marks a team-wide claim, so any player, even C, reads it as claimed.
        t.markClaimed(B, 32L, true);
        t.gotBook.add(A);
        return t;
    }

    @Test
    void savedFormReadsBackWhole() {
        TeamData r = TeamData.read(team().write());
        assertEquals(A, r.id);
        assertEquals("Builders", r.name);
        assertEquals(A, r.owner);
        assertEquals(List.of(A, B), List.copyOf(r.members));
        // A member without a stored name comes back as "?".
        assertEquals("?", r.memberNames.get(B));
        assertEquals(List.of(C), List.copyOf(r.invites));
        assertEquals(4L, r.progress.get(10L));
        // Progress of 0 is dropped on save.
        assertFalse(r.progress.containsKey(11L));
        assertEquals(123L, r.completed.get(20L));
        assertTrue(r.isRewardClaimed(A, 30L, false));
        // Claim 31 belongs to B, so A does not see it.
        assertFalse(r.isRewardClaimed(A, 31L, false));
        assertTrue(r.isRewardClaimed(C, 32L, true));
        assertEquals(List.of(A), List.copyOf(r.gotBook));
    }

    @Test
    void clientFormHoldsOnlyThatPlayersClaimsAndNoInvites() {
        CompoundTag t = team().writeForClient(B);
        // The client form lists member names in member order, not ids.
        assertEquals(List.of("Ann", "?"), t.getListOrEmpty("members").stream().map(x -> ((StringTag) x).value()).toList());
        List<String> claimed = t.getListOrEmpty("claimed").stream().map(Tag::toString).toList();
        assertEquals(1, claimed.size());
        // 000000000000001F is 31 in hex: B's own claim. A's claim 30 is left out.
        assertTrue(claimed.get(0).contains("000000000000001F"), claimed.toString());
        // The team-wide claim 32 goes in a separate list.
        assertEquals(1, t.getListOrEmpty("team_claimed").size());
        assertFalse(t.contains("invites"));
        assertFalse(t.contains("got_book"));
        // Progress keys are 16-digit hex ids; task 10 is 000000000000000A.
        assertEquals(4L, t.getCompoundOrEmpty("progress").getLongOr("000000000000000A", 0L));
    }

    @Test
    void aPlayerWithoutTeamGetsOneSoloTeam() {
        QuestSavedData fresh = new QuestSavedData();
        assertTrue(fresh.teams.isEmpty());
        TeamData solo = fresh.teamOf(C, "Cat");
        assertEquals(C, solo.id);
        // A second call returns the same object rather than a new team; its id is the player's
        // UUID.
        assertSame(solo, fresh.teamOf(C, "Cat"));
    }
}

/*
 * Holds one team's membership and quest state: members with display names, invites, per-task
 * progress, completed quests, reward claims and who got the guide book. Task, quest and reward ids
 * are longs in memory and strings in NBT, converted by QuestObject.idToString on write and parseId
 * on read, so those two must stay inverse. write and read give the full saved form. writeForClient
 * builds a reduced copy for one player's client, and viewFor exposes the live maps through
 * ProgressView.
 */
package net.cytera.questsicons.progress;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.cytera.questsicons.quest.ProgressView;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class TeamData {
    public UUID id;
    public String name;
    public UUID owner;
    public final Set<UUID> members = new LinkedHashSet<>();
    public final Map<UUID, String> memberNames = new LinkedHashMap<>();
    public final Set<UUID> invites = new LinkedHashSet<>();
    /**
     * Maps task id to progress amount. A missing key reads as 0 through the map's default return
     * value.
     */
    public final Long2LongOpenHashMap progress = new Long2LongOpenHashMap();
    /**
     * Maps quest id to a stored long. Only the presence of the key counts as completed.
     */
    public final Long2LongOpenHashMap completed = new Long2LongOpenHashMap();
    public final Map<UUID, LongOpenHashSet> claimed = new HashMap<>(); // individual reward claims per player
    public final LongOpenHashSet teamClaimed = new LongOpenHashSet();  // team-reward claims

    /** Players who have been given the guide book. */
    public final Set<UUID> gotBook = new LinkedHashSet<>();

    public TeamData(UUID id, String name, UUID owner) { this.id = id; this.name = name; this.owner = owner; }

    /**
     * Team rewards are shared, so one claim by any member counts for all. Individual rewards are
     * checked in the asking player's own set, and a player with no set yet has claimed nothing.
     */
    public boolean isRewardClaimed(UUID player, long rewardId, boolean teamReward) {
        if (teamReward) return teamClaimed.contains(rewardId);
        LongOpenHashSet s = claimed.get(player);
        return s != null && s.contains(rewardId);
    }
    public void markClaimed(UUID player, long rewardId, boolean teamReward) {
        if (teamReward) teamClaimed.add(rewardId);
        else claimed.computeIfAbsent(player, k -> new LongOpenHashSet()).add(rewardId);
    }
    public ProgressView viewFor(UUID player) {
        // The view reads the maps on each call rather than taking a snapshot, so progress made
        // after it was created is visible through it.
        return new ProgressView() {
            public long taskProgress(long taskId) { return progress.get(taskId); }
            public boolean isQuestCompleted(long questId) { return completed.containsKey(questId); }
            public boolean isRewardClaimed(long rewardId, boolean teamReward) { return TeamData.this.isRewardClaimed(player, rewardId, teamReward); }
        };
    }

    // ===== NBT =====
    public CompoundTag write() {
        CompoundTag t = new CompoundTag();
        t.putString("id", id.toString());
        t.putString("name", name);
        t.putString("owner", owner.toString());
        ListTag m = new ListTag();
        for (UUID u : members) { CompoundTag c = new CompoundTag(); c.putString("uuid", u.toString()); c.putString("name", memberNames.getOrDefault(u, "?")); m.add(c); }
        t.put("members", m);
        ListTag inv = new ListTag();
        for (UUID u : invites) inv.add(StringTag.valueOf(u.toString()));
        t.put("invites", inv);
        CompoundTag p = new CompoundTag();
        // Entries with progress 0 or below are dropped. For example, {task 4: 0, task 9: 3} saves
        // only task 9, and after read task 4 is absent, which taskProgress still reports as 0.
        progress.long2LongEntrySet().forEach(e -> { if (e.getLongValue() > 0) p.putLong(QuestObject.idToString(e.getLongKey()), e.getLongValue()); });
        t.put("progress", p);
        CompoundTag c = new CompoundTag();
        completed.long2LongEntrySet().forEach(e -> c.putLong(QuestObject.idToString(e.getLongKey()), e.getLongValue()));
        t.put("completed", c);
        CompoundTag cl = new CompoundTag();
        claimed.forEach((player, set) -> { ListTag l = new ListTag(); for (long r : set) l.add(StringTag.valueOf(QuestObject.idToString(r))); cl.put(player.toString(), l); });
        t.put("claimed", cl);
        ListTag tc = new ListTag(); for (long r : teamClaimed) tc.add(StringTag.valueOf(QuestObject.idToString(r))); t.put("team_claimed", tc);
        ListTag gb = new ListTag(); for (UUID u : gotBook) gb.add(StringTag.valueOf(u.toString())); t.put("got_book", gb);
        return t;
    }
    public static TeamData read(CompoundTag t) {
        // A missing id falls back to a random UUID, so such a team gets a fresh id on every load.
        // A missing name becomes Team.
        TeamData d = new TeamData(UUID.fromString(t.getStringOr("id", UUID.randomUUID().toString())), t.getStringOr("name", "Team"),
                UUID.fromString(t.getStringOr("owner", new UUID(0, 0).toString())));
        for (var x : t.getListOrEmpty("members")) if (x instanceof CompoundTag c) {
            UUID u = UUID.fromString(c.getStringOr("uuid", ""));
            d.members.add(u);
            d.memberNames.put(u, c.getStringOr("name", "?"));
        }
        for (var x : t.getListOrEmpty("invites")) if (x instanceof StringTag s) d.invites.add(UUID.fromString(s.value()));
        CompoundTag p = t.getCompoundOrEmpty("progress");
        for (String k : p.keySet()) d.progress.put(QuestObject.parseId(k), p.getLongOr(k, 0L));
        CompoundTag c = t.getCompoundOrEmpty("completed");
        for (String k : c.keySet()) d.completed.put(QuestObject.parseId(k), c.getLongOr(k, 0L));
        CompoundTag cl = t.getCompoundOrEmpty("claimed");
        // Entries that are not string tags are skipped, here and in the other lists.
        for (String u : cl.keySet()) { LongOpenHashSet set = new LongOpenHashSet(); for (var x : cl.getListOrEmpty(u)) if (x instanceof StringTag s) set.add(QuestObject.parseId(s.value())); d.claimed.put(UUID.fromString(u), set); }
        for (var x : t.getListOrEmpty("team_claimed")) if (x instanceof StringTag s) d.teamClaimed.add(QuestObject.parseId(s.value()));
        for (var x : t.getListOrEmpty("got_book")) if (x instanceof StringTag s) d.gotBook.add(UUID.fromString(s.value()));
        return d;
    }

    /** Team data for the given player's client, including that player's own reward claims. */
    public CompoundTag writeForClient(UUID player) {
        CompoundTag t = new CompoundTag();
        // Members are sent by display name only, and invites and the book list are left out.
        t.putString("id", id.toString()); t.putString("name", name); t.putString("owner", owner.toString());
        ListTag m = new ListTag();
        for (UUID u : members) {
            m.add(StringTag.valueOf(memberNames.getOrDefault(u, "?")));
        }
        t.put("members", m);
        // Reuses the full saved form for these two sections, so the client sees the same
        // filtering, including the dropped zero progress.
        t.put("progress", write().getCompoundOrEmpty("progress"));
        t.put("completed", write().getCompoundOrEmpty("completed"));
        ListTag mine = new ListTag();
        // Only the requesting player's individual claims are sent. With members A and B, where A
        // claimed reward 5 and B claimed reward 7, the packet for A lists only reward 5.
        LongOpenHashSet set = claimed.get(player);
        if (set != null) for (long r : set) mine.add(StringTag.valueOf(QuestObject.idToString(r)));
        t.put("claimed", mine);
        // Team claims are sent in full, since they apply to every member.
        ListTag tc = new ListTag(); for (long r : teamClaimed) tc.add(StringTag.valueOf(QuestObject.idToString(r))); t.put("team_claimed", tc);
        return t;
    }
}

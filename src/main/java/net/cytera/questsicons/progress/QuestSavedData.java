/*
 * Persists every team in the overworld's saved-data storage as one compound holding a teams list,
 * and keeps an in-memory player-to-team index beside it. The index is never written out. fromTag
 * rebuilds it from each team's member list on load, and teamOf keeps both maps in step when it
 * creates a team.
 */
package net.cytera.questsicons.progress;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Holds all teams and the player to team map. */
public final class QuestSavedData extends SavedData {
    public final Map<UUID, TeamData> teams = new LinkedHashMap<>();
    public final Map<UUID, UUID> playerTeam = new HashMap<>();

    private static final Codec<QuestSavedData> CODEC = CompoundTag.CODEC.xmap(QuestSavedData::fromTag, QuestSavedData::toTag);
    public static final SavedDataType<QuestSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("questsicons", "quest_progress"),
            QuestSavedData::new,
            CODEC,
            DataFixTypes.LEVEL);

    public static QuestSavedData get(MinecraftServer server) {
        // Creates an empty instance through the no-argument constructor when nothing is stored
        // yet, and returns the same instance on later calls.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }
    private static QuestSavedData fromTag(CompoundTag tag) {
        QuestSavedData d = new QuestSavedData();
        for (Tag t : tag.getListOrEmpty("teams")) {
            if (t instanceof CompoundTag c) {
                TeamData team = TeamData.read(c);
                d.teams.put(team.id, team);
                // If a player is listed in two teams, the team read later wins in the index.
                for (UUID m : team.members) d.playerTeam.put(m, team.id);
            }
        }
        return d;
    }
    private CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        ListTag l = new ListTag();
        for (TeamData t : teams.values()) {
            l.add(t.write()); // writes "id": a string UUID
        }
        tag.put("teams", l);
        return tag;
    }

    /** Returns the player's team, lazily creating a solo team named after the player. */
    public TeamData teamOf(UUID player, String playerName) {
        UUID teamId = playerTeam.get(player);
        TeamData team = teamId == null ? null : teams.get(teamId);
        // A missing index entry and an entry pointing at a team that no longer exists both yield a
        // new solo team. Its id equals the player's UUID, and the player is its owner and only
        // member.
        if (team == null) {
            team = new TeamData(player, playerName, player);
            team.members.add(player);
            team.memberNames.put(player, playerName);
            teams.put(team.id, team);
            playerTeam.put(player, team.id);
            setDirty();
        } else if (!playerName.equals(team.memberNames.get(player))) {
            // Refreshes the stored name when the player has been renamed. setDirty is needed in
            // both branches, or the change would not be saved.
            team.memberNames.put(player, playerName);
            setDirty();
        }
        return team;
    }
}

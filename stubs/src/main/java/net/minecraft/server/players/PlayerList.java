// Stand-in for Minecraft: the players on the server and their op levels.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerList {
    private static final Logger LOG = LoggerFactory.getLogger("PlayerList");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Stand-in extra: a player logs in (with an offline-mode id) at the spawn; client: whether Main's client is theirs. */
    public ServerPlayer placeNewPlayer(String name, boolean client, int opLevel) {
        // A second login under the same name throws here; the game disconnects the player already
        // on.
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already on the server");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        p.setPos(0.5, 64, 0.5);
        if (opLevel > 0) op(p.getGameProfile(), opLevel);
        p.level().addFreshEntity(p);
        players.add(p);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(p, client);
        LOG.info("{} joined the game", name);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, server);
        return p;
    }

    public void remove(ServerPlayer p) {
        // No DISCONNECT event fires and nothing is saved here, unlike the game.
        players.remove(p);
        p.level().removeEntity(p);
        LOG.info("{} left the game", p.getGameProfile().name());
    }

    public List<ServerPlayer> getPlayers() {
        // A copy, so stop can remove players while looping; the game hands out its live list.
        return List.copyOf(players);
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Names match ignoring case, as the game's lookup does. */
    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(GameProfile profile, int level) {
        ops.put(profile.id(), level);
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.id());
    }

    public LevelBasedPermissionSet getPermissions(GameProfile profile) {
        return new LevelBasedPermissionSet(ops.getOrDefault(profile.id(), 0));
    }
}

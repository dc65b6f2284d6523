// Stand-in for Minecraft: a player's play connection; payloads cross it as their codec's bytes, queued per direction.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Queue;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerGamePacketListenerImpl {
    private static final Logger LOG = LoggerFactory.getLogger("Connection");

    public record Packet(Identifier type, byte[] data) {}

    public final ServerPlayer player;
    private final boolean client;
    private final Queue<Packet> toClient = new ArrayDeque<>();
    private final Queue<Packet> toServer = new ArrayDeque<>();

    /** client: whether the console's local client sits at the other end (players from `join` have none). */
    public ServerGamePacketListenerImpl(ServerPlayer player, boolean client) {
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    /** Server to client; encoded even without a client, so a bad codec shows up either way. */
    public void send(CustomPacketPayload payload) {
        byte[] data = PayloadTypeRegistry.clientboundPlay().encode(payload);
        if (client) toClient.add(new Packet(payload.type().id(), data));
    }

    public void sendToServer(CustomPacketPayload payload) {
        toServer.add(new Packet(payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload)));
    }

    public void handleIncoming() {
        Packet p;
        while ((p = toServer.poll()) != null) {
            try {
                ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().decode(p.type(), p.data()));
            } catch (RuntimeException e) {
                LOG.error("Error handling payload {} from {}", p.type(), player.getGameProfile().name(), e);
            }
        }
    }

    public @Nullable Packet pollForClient() {
        return toClient.poll();
    }
}

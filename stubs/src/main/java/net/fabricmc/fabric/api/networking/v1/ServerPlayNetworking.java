// Stand-in for the Fabric API: server-side play payloads (receivers for serverbound, send for clientbound).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerPlayNetworking {
    private static final Logger LOG = LoggerFactory.getLogger("ServerPlayNetworking");
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.serverboundPlay().has(type.id()))
            throw new IllegalArgumentException("Cannot register handler: no serverbound payload type " + type.id());
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }

    /** Stand-in extra: the connection hands each decoded serverbound payload here on the server tick. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler == null) LOG.warn("No receiver for payload {} from {}", payload.type().id(), player.getGameProfile().name());
        else handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Context carries only the player in this stub, while Fabric's Context also gives the server
     * and a response sender.
     */
    public record Context(ServerPlayer player) {}
}

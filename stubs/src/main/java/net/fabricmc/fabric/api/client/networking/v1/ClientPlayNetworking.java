// Stand-in for the Fabric API: client-side play payloads, bound to the one local connection Main opens.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientPlayNetworking {
    private static final Logger LOG = LoggerFactory.getLogger("ClientPlayNetworking");
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static @Nullable ServerGamePacketListenerImpl connection;

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().has(type.id()))
            throw new IllegalArgumentException("Cannot register handler: no clientbound payload type " + type.id());
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        connection.sendToServer(payload);
    }

    // Stand-in extras for Main: the local connection, and the client tick's packet handling.
    public static void connect(@Nullable ServerGamePacketListenerImpl local) {
        connection = local;
    }

    @SuppressWarnings("unchecked")
    public static void handleIncoming(Minecraft client) {
        ServerGamePacketListenerImpl.Packet p;
        while (connection != null && (p = connection.pollForClient()) != null) {
            try {
                CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(p.type(), p.data());
                var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(p.type());
                if (handler == null) LOG.warn("No client receiver for payload {}", p.type());
                else handler.receive(payload, new Context(client));
            } catch (RuntimeException e) {
                LOG.error("Error handling payload {} on the client", p.type(), e);
            }
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives the player and a response sender, while this stub's carries only
     * the client.
     */
    public record Context(Minecraft client) {}
}

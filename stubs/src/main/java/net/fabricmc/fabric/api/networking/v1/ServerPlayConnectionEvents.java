// Stand-in for the Fabric API: a player's play connection joining.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /**
     * Only JOIN is declared here; Fabric also has INIT and DISCONNECT.
     */
    public static final Event<Join> JOIN = new Event<>(l -> (h, s, srv) -> l.forEach(e -> e.onPlayReady(h, s, srv)));

    @FunctionalInterface public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }
}

// Stand-in for the Fabric API: server tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric's class, there are no start or world tick events.
 */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK = new Event<>(l -> s -> l.forEach(e -> e.onEndTick(s)));

    @FunctionalInterface public interface EndTick { void onEndTick(MinecraftServer server); }
}

// Stand-in for the Fabric API: server start, stop and data reload events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.CloseableResourceManager;

/**
 * Unlike Fabric's class, there are no starting, stopping, save, data pack start or sync events.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(l -> s -> l.forEach(e -> e.onServerStarted(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(l -> s -> l.forEach(e -> e.onServerStopped(s)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD =
            new Event<>(l -> (s, rm, ok) -> l.forEach(e -> e.endDataPackReload(s, rm, ok)));

    @FunctionalInterface public interface ServerStarted { void onServerStarted(MinecraftServer server); }
    @FunctionalInterface public interface ServerStopped { void onServerStopped(MinecraftServer server); }
    @FunctionalInterface public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, CloseableResourceManager resourceManager, boolean success);
    }
}

// Stand-in for Minecraft: the integrated server: levels, players, commands, advancements, loot, ticks, lifecycle events, data reload.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");

    private final RegistryAccess.Frozen registries = VanillaRegistries.access();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands;
    private ServerAdvancementManager advancements;
    private ReloadableServerRegistries.Holder reloadable;
    private int tickCount;
    private boolean running;

    /** Each dimension keeps its saved data under its own data folder in the world, as the game lays it out. */
    public MinecraftServer(Path worldDir) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1/data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve("DIM1/data")));
    }

    public void start() {
        loadResources();
        running = true;
        // Only SERVER_STARTED fires here; Fabric's SERVER_STARTING event, which the game raises
        // first, never fires in this stub.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void loadResources() {
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext(registries));
        advancements = new ServerAdvancementManager();
        reloadable = new ReloadableServerRegistries.Holder();
    }

    /** The game's data reload (/reload): rebuilds the command tree, advancements and loot tables, with the reload event. */
    public void reloadResources() {
        boolean ok = true;
        try {
            loadResources();
        } catch (RuntimeException e) {
            LOG.error("Failed to reload data packs", e);
            ok = false;
        }
        // The reload runs at once on this thread with an empty resource manager and no
        // START_DATA_PACK_RELOAD; the game reloads asynchronously and raises both events.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, CloseableResourceManager.EMPTY, ok);
    }

    /** One tick: packets from clients, entities, then END_SERVER_TICK; an autosave every 6000 ticks. */
    public void tickServer() {
        // START_SERVER_TICK never fires here, unlike the game with Fabric.
        tickCount++;
        for (ServerPlayer p : playerList.getPlayers()) p.connection.handleIncoming();
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        if (tickCount % 6000 == 0) saveAll();
    }

    public void stop() {
        if (!running) return;
        running = false;
        for (ServerPlayer p : playerList.getPlayers()) playerList.remove(p);
        // SERVER_STOPPING never fires, and only each level's saved data is written; the game also
        // saves players and chunks.
        saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    private void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAll();
    }

    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess.Frozen registryAccess() { return registries; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadable; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
}

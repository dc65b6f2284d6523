// Stand-in for Minecraft: the integrated server: levels, players, commands, advancements, loot, ticks, lifecycle events, data reload.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");

    private final Path worldDir;
    private final RegistryAccess.Frozen registries = VanillaRegistries.access();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands;
    private ServerAdvancementManager advancements;
    private ReloadableServerRegistries.Holder reloadable;
    private int tickCount;
    private boolean running;

    /** The world lives in worldDir; each dimension keeps its saved data under its own data folder, as the game lays it out. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1").resolve("data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve("DIM1").resolve("data")));
    }

    /** Loads the data (commands, advancements, loot), then SERVER_STARTING and SERVER_STARTED. */
    public void start() {
        loadResources();
        LOG.info("Starting server in {}", worldDir);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void loadResources() {
        commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.simple(registries));
        advancements = new ServerAdvancementManager();
        reloadable = new ReloadableServerRegistries.Holder();
    }

    /** The game's data reload (/reload): rebuilds the command tree, advancements and loot tables, with the reload events. */
    public void reloadResources() {
        boolean ok = true;
        try {
            loadResources();
        } catch (RuntimeException e) {
            LOG.error("Failed to reload data packs", e);
            ok = false;
        }
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, CloseableResourceManager.EMPTY, ok);
    }

    /** One tick: packets from clients, entities, then END_SERVER_TICK. */
    public void tickServer() {
        tickCount++;
        for (ServerPlayer p : playerList.getPlayers()) p.connection.handleIncoming();
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        if (tickCount % 6000 == 0) saveAll();
    }

    /** SERVER_STOPPING, everyone leaves, saved data is written, SERVER_STOPPED. */
    public void stop() {
        if (!running) return;
        LOG.info("Stopping server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer p : playerList.getPlayers()) playerList.remove(p);
        saveAll();
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAll();
    }

    public boolean isRunning() { return running; }
    public int getTickCount() { return tickCount; }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess.Frozen registryAccess() { return registries; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadable; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    /** The server console as a command source: op level 4, at the world origin. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, Vec3.ZERO, overworld(), LevelBasedPermissionSet.OWNER, "Server",
                Component.literal("Server"), this, false);
    }
}

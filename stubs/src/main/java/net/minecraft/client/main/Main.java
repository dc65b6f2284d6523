// Stand-in for Minecraft: the console start: entrypoints, server, the local player and client, then the console words.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The words are the design notes' ones; world words act for the `as` player, others go to Minecraft.handleWord. */
public final class Main {
    private static final Logger LOG = LoggerFactory.getLogger("Main");
    private static boolean initialized;

    /** Every `[<name>] <text>` line printed while this game ran. */
    public final List<String> chat = Collections.synchronizedList(new ArrayList<>());
    public final MinecraftServer server;
    public final Minecraft client = Minecraft.getInstance();
    private final ServerPlayer local;
    private ServerPlayer actor;
    private boolean stopped;

    /**
     * Unlike the game's launcher, which parses options and opens a window, this reads console
     * lines from standard input until quit or the end of input. The first two arguments are the
     * game directory and the player name, which default to run and Dev.
     */
    public static void main(String[] args) throws Exception {
        Main game = start(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!game.run(line)) break;
        }
        game.stop();
    }

    /** Entrypoints (once per JVM), server start, the local player joins with op level 2, and one tick delivers its packets. */
    public static synchronized Main start(Path gameDir, String playerName) {
        FabricLoader.getInstance().setGameDir(gameDir);
        if (!initialized) {
            initialized = true;
            BuiltInRegistries.bootstrap();
            runEntrypoints();
            BuiltInRegistries.freeze();
        }
        return new Main(playerName);
    }

    private Main(String playerName) {
        Player.messageSink = line -> {
            System.out.println(line);
            chat.add(line);
        };
        server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("saves/world"));
        server.start();
        local = server.getPlayerList().placeNewPlayer(playerName, true, 2);
        actor = local;
        ClientPlayNetworking.connect(local.connection);
        client.player = local;
        client.level = local.level();
        cycle(1);
    }

    /** Every fabric.mod.json's "main" entrypoints, then its "client" ones; each a class name or an object with "value". */
    private static void runEntrypoints() {
        List<String> mains = new ArrayList<>(), clients = new ArrayList<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject ep = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (ep == null) continue;
                    addEntrypoints(ep, "main", mains);
                    addEntrypoints(ep, "client", clients);
                }
            }
            for (String c : mains) ((ModInitializer) create(c)).onInitialize();
            for (String c : clients) ((ClientModInitializer) create(c)).onInitializeClient();
        } catch (Exception e) {
            throw new IllegalStateException("Could not run the mods' entrypoints", e);
        }
    }

    private static void addEntrypoints(JsonObject ep, String kind, List<String> out) {
        if (!ep.has(kind)) return;
        // An object entry's adapter field is ignored. Each name must be a class with a no-argument
        // constructor, whereas Fabric's default adapter also accepts Class::method and
        // Class::field references.
        for (JsonElement e : ep.getAsJsonArray(kind))
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
    }

    public @Nullable ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Runs one console line, then one server tick, one client tick and a frame; false after quit. */
    public boolean run(String line) {
        if (stopped) return false;
        String raw = line.stripLeading();
        line = line.strip();
        int ticks = 1;
        if (!line.isEmpty()) {
            String word = line.split("\\s+", 2)[0];
            String rest = line.substring(word.length()).strip();
            String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
            if (word.equals("quit")) {
                stop();
                return false;
            }
            try {
                if (word.equals("tick")) ticks = args.length > 0 ? Math.max(1, Integer.parseInt(args[0])) : 1;
                else if (word.startsWith("/")) server.getCommands().performPrefixedCommand(actor.createCommandSourceStack(), line);
                // The partial command keeps its trailing space, which asks for the next argument.
                else if (word.equals("suggest")) suggest(raw.substring(Math.min(raw.length(), word.length() + 1)));
                else if (!serverWord(word, args) && !client.handleWord(word, word.equals("type") ? rest.split(" ", -1) : args))
                    LOG.warn("Unknown word: {}", word);
            } catch (RuntimeException e) {
                LOG.warn("{}: {}", line, e.toString());
            }
        }
        cycle(ticks);
        return true;
    }

    /** n server and client ticks (client packets first, as the client handles them), then one frame. */
    private void cycle(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            ClientPlayNetworking.handleIncoming(client);
            client.tick();
        }
        client.level = local.level();
        client.render();
    }

    /** The dispatcher's completions of a partial command line for the `as` player, as the chat box would show them. */
    private void suggest(String typed) {
        CommandDispatcher<CommandSourceStack> d = server.getCommands().getDispatcher();
        Suggestions s = d.getCompletionSuggestions(d.parse(typed.startsWith("/") ? typed.substring(1) : typed, actor.createCommandSourceStack())).join();
        LOG.info("Suggestions for '{}': {}", typed, s.getList().stream().map(Suggestion::getText).collect(Collectors.joining(" ")));
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(local.connection, client);
        ClientPlayNetworking.connect(null);
        client.disconnect();
        server.stop();
    }

    private boolean serverWord(String word, String[] a) {
        ServerLevel level = actor.level();
        switch (word) {
            case "join" -> server.getPlayerList().placeNewPlayer(a[0], false, 0);
            case "as" -> actor = need(a[0]);
            case "op" -> server.getPlayerList().op(need(a[0]).getGameProfile(), 4);
            case "deop" -> server.getPlayerList().deop(need(a[0]).getGameProfile());
            case "give" -> give(a);
            case "select" -> actor.getInventory().setSelectedSlot(Integer.parseInt(a[0]));
            case "use" -> use();
            case "xp" -> {
                if (a.length > 1 && a[1].startsWith("level")) actor.giveExperienceLevels(Integer.parseInt(a[0]));
                else actor.giveExperiencePoints(Integer.parseInt(a[0]));
            }
            case "tp" -> {
                ServerLevel to = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[0])));
                if (to == null) throw new IllegalArgumentException("Unknown dimension " + a[0]);
                actor.teleportTo(to, num(a[1]), num(a[2]), num(a[3]), a.length > 5 ? (float) num(a[4]) : actor.getYRot(),
                        a.length > 5 ? (float) num(a[5]) : actor.getXRot());
            }
            case "block" -> {
                Identifier id = Identifier.parse(a[3]);
                Block block = BuiltInRegistries.BLOCK.getValue(id);
                if (block == Blocks.AIR && !id.getPath().equals("air")) throw new IllegalArgumentException("Unknown block " + id);
                level.setBlock(pos(a, 0), block.defaultBlockState(), 3);
            }
            case "biome" -> level.setBiome(server.registryAccess().lookupOrThrow(Registries.BIOME)
                    .getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.parse(a[0]))));
            case "structure" -> {
                var s = server.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                        .getOrThrow(ResourceKey.create(Registries.STRUCTURE, Identifier.parse(a[0])));
                List<StructureStart.Piece> pieces = new ArrayList<>();
                for (int i = 1; i + 5 < a.length; i += 6) pieces.add(new StructureStart.Piece(pos(a, i), pos(a, i + 3)));
                if (pieces.isEmpty()) throw new IllegalArgumentException("structure <id> <x1> <y1> <z1> <x2> <y2> <z2>");
                level.structureManager().addStart(new StructureStart(s, pieces));
            }
            case "entity" -> {
                EntityType<?> type = entityType(a[0]);
                LivingEntity e = new LivingEntity(type, level);
                e.setPos(num(a[1]), num(a[2]), num(a[3]));
                level.addFreshEntity(e);
                LOG.info("Spawned {} at {} {} {}", BuiltInRegistries.ENTITY_TYPE.getKey(type), a[1], a[2], a[3]);
            }
            case "kill" -> {
                EntityType<?> type = entityType(a[0]);
                Entity killer = a.length > 1 && a[1].equals("none") ? null : actor;
                for (Entity e : level.getAllEntities()) {
                    if (e.getType() != type || e instanceof Player) continue;
                    if (e instanceof LivingEntity l) l.die(new DamageSource(killer));
                    else e.discard();
                }
            }
            case "grant" -> {
                AdvancementHolder h = server.getAdvancements().get(Identifier.parse(a[0]));
                if (h == null) throw new IllegalArgumentException("Unknown advancement " + a[0]);
                if (a.length > 1 && !h.value().criteria().containsKey(a[1]))
                    throw new IllegalArgumentException("Unknown criterion " + a[1]);
                for (String c : a.length > 1 ? List.of(a[1]) : h.value().criteria().keySet()) actor.getAdvancements().award(h, c);
            }
            case "stat" -> {
                Identifier id = Identifier.parse(a[0]);
                if (!BuiltInRegistries.CUSTOM_STAT.containsKey(id)) throw new IllegalArgumentException("Unknown stat " + id);
                actor.getStats().setValue(actor, Stats.CUSTOM.get(BuiltInRegistries.CUSTOM_STAT.getValue(id)), Integer.parseInt(a[1]));
            }
            case "reload" -> server.reloadResources();
            default -> {
                return false;
            }
        }
        return true;
    }

    private ServerPlayer need(String name) {
        ServerPlayer p = player(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static EntityType<?> entityType(String id) {
        Identifier rl = Identifier.parse(id);
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) throw new IllegalArgumentException("Unknown entity type " + id);
        return BuiltInRegistries.ENTITY_TYPE.getValue(rl);
    }

    /** give <item> [count] [name]: split into legal stacks, named if a name is given; what does not fit drops. */
    private void give(String[] a) {
        Identifier id = Identifier.parse(a[0]);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == Items.AIR) throw new IllegalArgumentException("Unknown item " + id);
        int count = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        String name = a.length > 2 ? String.join(" ", Arrays.copyOfRange(a, 2, a.length)) : null;
        while (count > 0) {
            ItemStack s = new ItemStack(item);
            s.setCount(Math.min(count, s.getMaxStackSize()));
            count -= s.getCount();
            if (name != null) s.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            if (!actor.getInventory().add(s) || !s.isEmpty()) actor.drop(s, false, Prediction.SERVER_ONLY);
        }
    }

    /** The held item's use on the server side, unless it is cooling down (as the game's item use checks). */
    private void use() {
        ItemStack held = actor.getMainHandItem();
        if (held.isEmpty()) {
            LOG.warn("{} holds nothing", actor.getGameProfile().name());
        } else if (actor.getCooldowns().isOnCooldown(held)) {
            LOG.info("{} is cooling down", BuiltInRegistries.ITEM.getKey(held.getItem()));
        } else {
            // Only Item.use runs, and its result is only logged. The game's server-side item use
            // also puts a stack that use hands back into the player's hand.
            LOG.info("Used {}: {}", BuiltInRegistries.ITEM.getKey(held.getItem()), held.getItem().use(actor.level(), actor, InteractionHand.MAIN_HAND));
        }
    }
}

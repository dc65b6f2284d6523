/*
 * Holds the client's copy of the quest book, its team progress and its pinned quest ids, and wires
 * them to the server and the UI. init must run once at client start: it loads pins from the config
 * file, registers packet receivers that replace the book and refill progress, clears server data
 * on disconnect, polls the open-book key each tick, adds the pinned-quest HUD and adds a button to
 * the inventory screens. Screens and the HUD read these public static fields directly, so a sync
 * shows up when they next read them, and an open QuestBookScreen is told to refresh. Pins are
 * written back to disk on every toggle.
 */
package net.cytera.questsicons.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.client.gui.QuestBookScreen;
import net.cytera.questsicons.client.gui.QuestHud;
import net.cytera.questsicons.client.gui.QuestToast;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.quest.Chapter;
import net.cytera.questsicons.quest.ProgressView;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/** All client state: synced book, my progress, pinned quests, packet wiring, screens/HUD. */
@Environment(EnvType.CLIENT)
public final class ClientQuests {
    /**
     * Null until the first BookSync arrives and again after disconnect; open() asks the server for
     * a sync while it is null.
     */
    @Nullable
    public static QuestBook book;
    /**
     * Set from each BookSync packet and reset to false on disconnect.
     */
    public static boolean canEdit;
    /**
     * One instance for the whole session; read() clears and refills it in place, so anyone holding
     * this reference sees the new data.
     */
    public static final Progress progress = new Progress();
    /**
     * Linked set, so pin order is kept and the HUD follows it when it picks which quests to show.
     */
    public static final LongLinkedOpenHashSet pinned = new LongLinkedOpenHashSet();

    /**
     * One quest id per line, written by savePins in idToString form and parsed back by loadPins.
     */
    private static final Path PIN_FILE = FabricLoader.getInstance().getConfigDir().resolve("questsicons-pinned.txt");

    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(QuestsIcons.MOD_ID, "main"));
    /**
     * Defaults to the Return key; presses are drained in the end-of-tick handler registered in
     * init.
     */
    public static final KeyMapping OPEN_BOOK = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.questsicons.open_book", InputConstants.Type.KEYBOARD, InputConstants.KEY_RETURN, CATEGORY));

    private ClientQuests() {}

    public static void init() {
        loadPins();

        ClientPlayNetworking.registerGlobalReceiver(QuestNet.BookSync.TYPE, (p, ctx) -> {
            try {
                // The payload arrives compressed; a decode or read failure is only logged and
                // leaves the previous book in place.
                QuestBook b = QuestBook.readAll(QuestNet.decompress(p.data()));
                // Registries come from the current level so icons and titles can be resolved; with
                // no level the field is not set here.
                if (ctx.client().level != null) b.registries = ctx.client().level.registryAccess();
                // Assigned only after a full successful read, so screens and the HUD never see a
                // half-built book.
                book = b;
                canEdit = p.canEdit();
                Screen current = ctx.client().gui.screen();
                if (current instanceof QuestBookScreen s) s.bookUpdated();
            } catch (Exception e) {
                QuestsIcons.LOGGER.error("Could not read the quest book from the server", e);
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(QuestNet.TeamSync.TYPE, (p, ctx) -> {
            // Each TeamSync carries the whole state: read clears before filling, so entries
            // missing from the packet are dropped.
            progress.read(p.data());
            Screen current = ctx.client().gui.screen();
            if (current instanceof QuestBookScreen s) s.progressUpdated();
        });

        ClientPlayNetworking.registerGlobalReceiver(QuestNet.Notify.TYPE,
                (p, ctx) -> notify(ctx.client(), p));

        // Drops server data so the next connection starts empty; pins are kept because they live
        // in the local file.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            book = null;
            canEdit = false;
            progress.clear();
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Loops so every press queued during the tick is drained; presses with no player or
            // with a screen open are consumed and ignored.
            while (OPEN_BOOK.consumeClick()) {
                if (mc.player != null && mc.gui.screen() == null) open(mc);
            }
        });

        // Added last, so it draws after the HUD elements registered before it.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(QuestsIcons.MOD_ID, "pinned"), new QuestHud());

        // The "open quest book" button is a real widget on the survival / creative inventory.
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
                // A 20 by 20 button at 4,4 on both inventory screens; it goes through open(), so
                // it also requests a sync when no book is loaded.
                Button b = Button.builder(Component.literal("✉"), btn -> open(mc))
                        .bounds(4, 4, 20, 20)
                        .tooltip(Tooltip.create(Component.translatable("questsicons.gui.open_book")))
                        .build();
                // Adding to the screen's widget list lets the button take clicks and draw like the
                // screen's own widgets.
                Screens.getWidgets(screen).add(b);
            }
        });
    }

    /**
     * Opens the book screen when a book is loaded; otherwise it tells the player, sends a
     * REQUEST_SYNC action with zero id and value, and opens nothing.
     */
    public static void open(Minecraft mc) {
        if (book == null) {
            if (mc.player != null)
                mc.player.sendSystemMessage(Component.translatable("questsicons.gui.no_book"));
            // Ask the server for the book.
            ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.REQUEST_SYNC, 0L, 0));
            return;
        }
        mc.gui.setScreen(new QuestBookScreen());
    }

    private static void notify(Minecraft mc, QuestNet.Notify n) {
        // Unknown kinds are ignored, and toasts are skipped when the id is not in the current
        // book.
        switch (n.kind()) {
            case QuestNet.Notify.QUEST -> {
                // The toast resolves its icon through the book's registries, so a book without
                // them may show a different icon.
                Quest q = book == null ? null : book.quest(n.id());
                if (q != null) mc.gui.toastManager().addToast(new QuestToast(q.displayIcon(book.registries), q.displayTitle(),
                        Component.translatable("questsicons.toast.quest_complete"), false));
            }
            case QuestNet.Notify.CHAPTER -> {
                // Chapter toasts pass big = true, which picks the challenge sound and the pink
                // header in QuestToast.
                Chapter c = book == null ? null : book.chapter(n.id());
                if (c != null) mc.gui.toastManager().addToast(new QuestToast(c.displayIcon(book.registries), c.displayTitle(),
                        Component.translatable("questsicons.toast.chapter_complete"), true));
            }
            // The server can open the book remotely; it takes the same path as the key, so a
            // missing book triggers a sync request.
            case QuestNet.Notify.OPEN -> open(mc);
            // Claim feedback is only a UI sound, played at pitch 1.2.
            case QuestNet.Notify.CLAIMED -> mc.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.ITEM_PICKUP, 1.2f));
            default -> {}
        }
    }

    // ---- pins (stored locally) ----

    public static void togglePin(long questId) {
        // remove returns false when the id is absent, so one call flips the pin: pinned ids are
        // removed, others are appended at the end of the order.
        if (!pinned.remove(questId)) pinned.add(questId);
        savePins();
    }

    /**
     * Blank lines are skipped and each line is trimmed; any read or parse failure stops loading
     * and keeps the ids added before it.
     */
    private static void loadPins() {
        try {
            if (Files.exists(PIN_FILE)) {
                for (String line : Files.readAllLines(PIN_FILE)) {
                    if (!line.isBlank()) pinned.add(QuestObject.parseId(line.trim()));
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Rewrites the whole file in current pin order; failures are dropped, so pins then last only
     * in memory for the session.
     */
    private static void savePins() {
        try {
            List<String> lines = new ArrayList<>();
            for (long id : pinned) lines.add(QuestObject.idToString(id));
            Files.write(PIN_FILE, lines);
        } catch (Exception ignored) {}
    }

    // ---- my progress ----

    public static final class Progress implements ProgressView {
        public String teamName = "";
        public final List<String> members = new ArrayList<>();
        /**
         * Task id to progress count; an absent id reads as 0, the map's default return value.
         */
        private final Long2LongOpenHashMap tasks = new Long2LongOpenHashMap();
        /**
         * Quest id to a long sent by the server; only whether the key is present is used here.
         */
        private final Long2LongOpenHashMap completed = new Long2LongOpenHashMap();
        private final LongOpenHashSet claimed = new LongOpenHashSet();
        /**
         * Team-wide claims, kept apart from personal ones; isRewardClaimed picks the set by the
         * teamReward flag.
         */
        private final LongOpenHashSet teamClaimed = new LongOpenHashSet();

        /**
         * teamName is not reset here, so after a disconnect it keeps the last team's name until
         * the next read.
         */
        void clear() {
            tasks.clear();
            completed.clear();
            claimed.clear();
            teamClaimed.clear();
            members.clear();
        }

        /**
         * Every key is optional: absent lists and compounds read as empty and absent numbers as 0,
         * and list entries that are not strings are skipped.
         */
        void read(CompoundTag t) {
            clear();
            teamName = t.getStringOr("name", "");
            for (Tag x : t.getListOrEmpty("members"))
                if (x instanceof StringTag s) members.add(s.value());
            CompoundTag p = t.getCompoundOrEmpty("progress");
            for (String k : p.keySet()) tasks.put(QuestObject.parseId(k), p.getLongOr(k, 0L));
            CompoundTag c = t.getCompoundOrEmpty("completed");
            for (String k : c.keySet()) completed.put(QuestObject.parseId(k), c.getLongOr(k, 0L));
            for (Tag x : t.getListOrEmpty("claimed"))
                if (x instanceof StringTag s) claimed.add(QuestObject.parseId(s.value()));
            for (Tag x : t.getListOrEmpty("team_claimed"))
                if (x instanceof StringTag s) teamClaimed.add(QuestObject.parseId(s.value()));
        }

        @Override
        public long taskProgress(long taskId) {
            return tasks.get(taskId);
        }

        @Override
        public boolean isQuestCompleted(long questId) {
            // Completion is key presence, so a stored value of 0 still counts as complete.
            return completed.containsKey(questId);
        }

        @Override
        public boolean isRewardClaimed(long rewardId, boolean teamReward) {
            return teamReward ? teamClaimed.contains(rewardId) : claimed.contains(rewardId);
        }

        /** Number of quests with rewards you haven't claimed yet. */
        public int unclaimedTotal() {
            // Without a book there is nothing to count; otherwise every quest in the book is
            // checked once with hasUnclaimedRewards from ProgressView.
            if (book == null) return 0;
            int n = 0;
            for (Quest q : book.allQuests()) if (hasUnclaimedRewards(q)) n++;
            return n;
        }
    }
}

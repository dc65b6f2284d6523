/*
 * Runs the quest logic on the server: one instance is created when the server starts, and every
 * registered event or packet handler does nothing while it is null. It loads the quest book from
 * the config folder, writing a starter book first if none exists. It caches a compressed encoding
 * to send to players and keeps a list of auto-detect tasks that it polls each tick. Kills, client
 * actions and polling all change progress through setProgress, which can cascade into quest
 * completion, notifications, reward claims and completion of taskless dependents. Changed teams
 * are queued in dirtyTeams and sent to their online members at the end of the next server tick.
 */
package net.cytera.questsicons.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.progress.QuestSavedData;
import net.cytera.questsicons.progress.TeamData;
import net.cytera.questsicons.quest.Chapter;
import net.cytera.questsicons.quest.ProgressView;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.StarterBook;
import net.cytera.questsicons.quest.reward.Reward;
import net.cytera.questsicons.quest.task.Task;
import net.cytera.questsicons.quest.task.Tasks;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Authoritative quest logic. Owns the loaded {@link QuestBook}, the per-world
 * quest data, and the tick-based task detector. One instance exists per
 * running server.
 */
public final class QuestServer {

    /**
     * Resolved once, when the class loads, to questsicons/quests under the Fabric config
     * directory.
     */
    public static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("questsicons").resolve("quests");

    /**
     * Set only by the lifecycle hooks in init, so it is null before the server starts and after it
     * stops.
     */
    private static @Nullable QuestServer instance;

    public static @Nullable QuestServer get() {
        return instance;
    }

    public final MinecraftServer server;
    public QuestBook book;
    /** Compressed encoded book, sent to players. */
    private byte[] bookBytes;

    /**
     * Holds the tasks whose autoDetect is true, rebuilt in bookChanged, so tick polls only these
     * tasks and not the whole book.
     */
    private final List<Task> detectTasks = new ArrayList<>();
    /**
     * Ids of teams whose progress changed; as a set, many changes to one team within a tick lead
     * to one sync.
     */
    private final Set<UUID> dirtyTeams = new HashSet<>();
    /**
     * Counts server ticks since this instance was made and sets the detection phase in tick.
     */
    private long tick;

    private QuestServer(MinecraftServer server) {
        this.server = server;
        // Loading in the constructor means book and bookBytes exist before instance is assigned
        // and any handler can reach them.
        load();
    }

    // ── load / sync ──────────────────────────────────────────────────────────

    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> instance = new QuestServer(s));
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> instance = null);
        // After a data pack reload the book is rebuilt against the new registries and re-sent, but
        // not written to disk.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((s, rm, ok) -> {
            if (instance != null) instance.bookChanged(false); });
        ServerPlayConnectionEvents.JOIN.register((h, s, srv) -> {
            if (instance != null) instance.onJoin(h.player); });
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            if (instance != null) instance.tick(); });

        ServerLivingEntityEvents.AFTER_DEATH.register((dead, source) -> {
            // Only deaths whose damage source reports a ServerPlayer as its entity count toward
            // kill tasks.
            if (instance != null && source.getEntity() instanceof ServerPlayer p) instance.onKill(p, dead); });

        ServerPlayNetworking.registerGlobalReceiver(QuestNet.Action.TYPE,
            (payload, ctx) -> { if (instance != null) instance.onAction(ctx.player(), payload); });
        ServerPlayNetworking.registerGlobalReceiver(QuestNet.Edit.TYPE,
            (payload, ctx) -> { if (instance != null) QuestEditor.apply(instance, ctx.player(), payload.op()); });
    }

    public void load() {
        try {
            // A starter book is written only when data.snbt is absent, so an existing book is
            // never replaced here.
            if (!Files.exists(DIR.resolve("data.snbt"))) {
                StarterBook.create().save(DIR);
                QuestsIcons.LOGGER.info("Created a starter quest book in {}", DIR);
            }
            book = QuestBook.load(DIR);
            QuestsIcons.LOGGER.info("Loaded quest book '{}': {} chapters, {} quests",
                book.title, book.chapters.size(), book.questCount());
        } catch (Exception e) {
            QuestsIcons.LOGGER.error("Could not load the quest book from {}", DIR, e);
            // On any load error the server goes on with an empty book, rebuilt so its caches match
            // its contents.
            book = new QuestBook();
            book.rebuild();
        }
        // Passing false keeps a failed load from writing the empty fallback book over the files on
        // disk.
        bookChanged(false);
    }

    public void save() {
        try {
            book.save(DIR);
        } catch (Exception e) {
            // Save failures are only logged; the in-memory book keeps the edits.
            QuestsIcons.LOGGER.error("Could not save the quest book", e);
        }
    }

    /** Re-encodes the book, rebuilds caches and pushes progress to all players. */
    public void bookChanged(boolean save) {
        // Registries are assigned before rebuild and encoding so that both use the server's
        // current registries.
        book.registries = server.registryAccess();
        book.rebuild();
        if (save) save();
        // Encoded once per change; sendBook then sends the same bytes to every player.
        this.bookBytes = QuestNet.compress(book.writeAll());

        // Cleared before refilling, so tasks removed from the book stop being polled.
        detectTasks.clear();
        for (Task t : book.allTasks()) if (t.autoDetect()) detectTasks.add(t);

        // Each online player gets the new book, and their team finishes any quest the new book
        // makes complete. Team members who are online together are queued only once.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendBook(p);
            TeamData team = team(p);
            completeTaskless(team, p);
            dirtyTeams.add(team.id);
        }
    }

    public HolderLookup.Provider registries() { return server.registryAccess(); }

    public static boolean canEdit(ServerPlayer p) {
        // Sent to the client with the book as its edit flag. It needs the gamemaster command
        // permission.
        return p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public void sendBook(ServerPlayer p) {
        ServerPlayNetworking.send(p, new QuestNet.BookSync(bookBytes, canEdit(p)));
    }

    public QuestSavedData data() {
        return QuestSavedData.get(server);
    }

    public TeamData team(ServerPlayer p) {
        return data().teamOf(p.getUUID(), p.getGameProfile().name());
    }

    public void syncTeam(TeamData team) {
        for (UUID m : team.members) {
            ServerPlayer p = server.getPlayerList().getPlayer(m);
            // Each online member gets a payload written for their own UUID, and offline members
            // are skipped.
            if (p != null) ServerPlayNetworking.send(p, new QuestNet.TeamSync(team.writeForClient(m)));
        }
    }

    public void markDirty(TeamData team) {
        // Flags the saved data for writing and queues the team for the next tick's sync.
        data().setDirty();
        dirtyTeams.add(team.id);
    }

    // ── events ───────────────────────────────────────────────────────────────

    private void onJoin(ServerPlayer p) {
        TeamData team = team(p);
        sendBook(p);
        completeTaskless(team, p);
        // The joining player gets the team state at once instead of waiting for the dirty-team
        // flush.
        ServerPlayNetworking.send(p, new QuestNet.TeamSync(team.writeForClient(p.getUUID())));
        // gotBook is tracked per player, so each member of a team gets one book on their first
        // join. If the inventory is full, the book is dropped at the player.
        if (book.giveBookOnFirstJoin && !team.gotBook.contains(p.getUUID())) {
            team.gotBook.add(p.getUUID());
            data().setDirty();
            ItemStack bookItem = new ItemStack(ModItems.QUEST_BOOK);
            if (!p.getInventory().add(bookItem)) p.drop(bookItem, false, Prediction.SERVER_ONLY);
        }
    }

    private void tick() {
        tick++;

        if (!detectTasks.isEmpty()) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p.isSpectator()) continue;
                TeamData team = team(p);
                ProgressView view = team.viewFor(p.getUUID());
                // spread detection of different players over different ticks
                long phase = tick + p.getId() * 7L;
                for (Task t : detectTasks) {
                    if (phase % t.detectInterval() != 0) continue;
                    // Tasks already done, tasks in completed quests and tasks in quests the player
                    // cannot start yet are not polled.
                    if (view.isTaskComplete(t) || view.isQuestCompleted(t.quest.id) || !view.canStart(t.quest)) continue;
                    // The task writes progress through the context, so clamping and completion in
                    // setProgress still apply.
                    t.detect(p, ctx(team, t, p));
                }
            }
        }

        if (!dirtyTeams.isEmpty()) {
            for (UUID id : dirtyTeams) {
                TeamData t = data().teams.get(id);
                // Teams no longer found in the saved data are skipped. syncTeam only sends
                // packets, so the set is not changed during this loop.
                if (t != null) syncTeam(t);
            }
            dirtyTeams.clear();
        }
    }

    private Task.TaskContext ctx(TeamData team, Task task, ServerPlayer actor) {
        return new Task.TaskContext() {
            // Reads and writes go to the team's shared progress, and writes pass the acting player
            // so completion can use that player's view.
            @Override public long get() { return team.progress.get(task.id); }
            @Override public void set(long value) { QuestServer.this.setProgress(team, task, value, actor); }
            @Override public HolderLookup.Provider registries() { return QuestServer.this.server.registryAccess(); }
        };
    }

    /** Clamps and stores task progress; completes the quest when its last task finishes. */
    public void setProgress(TeamData team, Task task, long value, @Nullable ServerPlayer actor) {
        // Example: with maxProgress 10, a value of 15 is stored as 10 and a value of -3 as 0.
        long v = Math.max(0, Math.min(value, task.maxProgress()));
        long old = team.progress.get(task.id);
        // An unchanged value returns early, so the team is not marked dirty.
        if (v == old) return;
        team.progress.put(task.id, v);
        markDirty(team);
        // Completion is checked only when this write crosses into the maximum. For example, going
        // from 9 to 10 with a max of 10 triggers the check, but writing 10 again does not.
        if (v >= task.maxProgress() && old < task.maxProgress()) {
            Quest q = task.quest;
            // With no actor, the check uses the team owner's view.
            ProgressView view = team.viewFor(actor != null ? actor.getUUID() : team.owner);
            if (!view.isQuestCompleted(q.id) && q.tasks.stream().allMatch(view::isTaskComplete))
                completeQuest(team, q, actor);
        }
    }

    public void completeQuest(TeamData team, Quest q, @Nullable ServerPlayer actor) {
        // Returning on quests that are already completed keeps the dependent cascade below from
        // completing a quest twice.
        if (team.completed.containsKey(q.id)) return;
        team.completed.put(q.id, System.currentTimeMillis());
        // Every task is filled to its maximum, so taskless, cascaded and forced completions show
        // full progress.
        for (Task t : q.tasks) team.progress.put(t.id, t.maxProgress());
        markDirty(team);

        // The chapter toast comes from the completion that finishes the chapter: the percentage
        // leaves optional quests out, so only a non-optional quest can bring it to 100, and this
        // one is already recorded. A chapter made only of optional quests never reports as done.
        Chapter chapter = q.chapter;
        boolean chapterDone = !q.optional && team.viewFor(team.owner).chapterPercent(chapter) >= 100;

        // Toasts and auto-claims reach only members who are online; rewards of offline members
        // stay unclaimed until claimed by hand.
        for (UUID m : team.members) {
            ServerPlayer p = server.getPlayerList().getPlayer(m);
            if (p == null) continue;
            if (!q.disableToast) ServerPlayNetworking.send(p, new QuestNet.Notify(QuestNet.Notify.QUEST, q.id));
            if (chapterDone) ServerPlayNetworking.send(p, new QuestNet.Notify(QuestNet.Notify.CHAPTER, chapter.id));
            // auto-claim rewards
            for (var r : q.rewards) if (r.autoClaim && !r.needsChoice()) claim(p, team, r, -1, false);
        }

        // quests that depend on this one may now be startable with no tasks
        for (long dep : book.dependents(q.id)) {
            Quest d = book.quest(dep);
            if (d != null && d.tasks.isEmpty()
                && team.viewFor(team.owner).canStart(d)) completeQuest(team, d, actor);
        }
    }

    /** Completes every taskless quest whose dependencies are all met. */
    public void completeTaskless(TeamData team, @Nullable ServerPlayer actor) {
        // The owner's view is used for every check in both passes.
        ProgressView v = team.viewFor(team.owner);
        for (Quest q : book.allQuests()) {
            if (q.tasks.isEmpty() && !v.isQuestCompleted(q.id) && v.canStart(q)) completeQuest(team, q, actor);
        }
        // also completes quests whose tasks are all already done (e.g. after reset/edit)
        for (Quest q : book.allQuests()) {
            if (!q.tasks.isEmpty() && !v.isQuestCompleted(q.id)
                && q.tasks.stream().allMatch(v::isTaskComplete)) completeQuest(team, q, actor);
        }
    }

    private void onKill(ServerPlayer killer, LivingEntity victim) {
        TeamData team = team(killer);
        ProgressView view = team.viewFor(killer.getUUID());
        for (Task t : book.allTasks()) {
            // One kill adds 1 to every matching kill task in the book that the killer can still
            // progress, not just to the first one.
            if (t instanceof Tasks.KillTask k && k.matches(victim)
                && !view.isTaskComplete(t) && !view.isQuestCompleted(t.quest.id) && view.canStart(t.quest))
                setProgress(team, t, team.progress.get(t.id) + 1, killer);
        }
    }

    // ── actions from the client ──────────────────────────────────────────────

    private void onAction(ServerPlayer p, QuestNet.Action a) {
        TeamData team = team(p);
        switch (a.action()) {
            case QuestNet.Action.SUBMIT -> {
                Task t = book.task(a.id());
                if (t == null) return;
                ProgressView view = team.viewFor(p.getUUID());
                // The server checks the same conditions as the tick poll before letting a submit
                // change progress.
                if (view.isQuestCompleted(t.quest.id) || !view.canStart(t.quest) || view.isTaskComplete(t)) return;
                t.submit(p, ctx(team, t, p));
            }
            case QuestNet.Action.CLAIM -> {
                Reward r = book.reward(a.id());
                // The action's extra field carries the player's reward choice.
                if (r != null) claim(p, team, r, a.extra(), true);
            }
            case QuestNet.Action.CLAIM_ALL -> {
                int n = 0;
                // Only rewards of completed quests are tried, and claim checks eligibility again;
                // n counts the rewards actually granted.
                for (Quest q : book.allQuests()) if (team.completed.containsKey(q.id))
                    for (Reward r : q.rewards)
                        if (!r.isExcludedFromClaimAll() && claim(p, team, r, -1, false)) n++;
                // One sound plays for the whole batch, and only if at least one reward was
                // granted.
                if (n > 0) p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.2f);
            }
            case QuestNet.Action.REQUEST_SYNC -> {
                sendBook(p);
                ServerPlayNetworking.send(p, new QuestNet.TeamSync(team.writeForClient(p.getUUID())));
            }
            // Unknown action codes are ignored.
            default -> {
            }
        }
    }

    /** Grants one reward to the player if eligible. Returns whether it was claimed. */
    public boolean claim(ServerPlayer p, TeamData team, Reward r, int choice, boolean sound) {
        // The checks run in order: quest completed, not yet claimed by this player or the team,
        // and a choice given when one is needed.
        if (!team.completed.containsKey(r.quest.id)) return false;
        boolean teamReward = r.isTeamReward();
        if (team.isRewardClaimed(p.getUUID(), r.id, teamReward)) return false;
        if (r.needsChoice() && choice < 0) return false;

        // The reward is marked as claimed before it is granted, so if the grant throws, it stays
        // claimed and the error is shown to the player in chat.
        team.markClaimed(p.getUUID(), r.id, teamReward);
        markDirty(team);
        try {
            r.claim(p, choice);
        } catch (Exception e) {
            QuestsIcons.LOGGER.error("Reward {} failed", r.idString(), e);
            p.sendSystemMessage(Component.literal("Reward failed: " + e.getMessage()).withStyle(ChatFormatting.RED));
        }
        if (sound) p.level().playSound(null, p.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1f);
        // The claimed notice is sent even when granting the reward threw.
        ServerPlayNetworking.send(p, new QuestNet.Notify(QuestNet.Notify.CLAIMED, r.id));
        return true;
    }

    // ── editing ──────────────────────────────────────────────────────────────

    /** Force-completes a quest for a team. */
    public void forceComplete(TeamData team, Quest q, @Nullable ServerPlayer actor) {
        // Progress is filled even when the quest is already completed, because completeQuest then
        // returns early.
        for (Task t : q.tasks) team.progress.put(t.id, t.maxProgress());
        completeQuest(team, q, actor);
        markDirty(team);
    }

    /**
     * A null quest clears all progress, completions and claims for the team.
     */
    public void reset(TeamData team, @Nullable Quest q) {
        if (q == null) {
            team.progress.clear();
            team.completed.clear();
            team.claimed.clear();
            team.teamClaimed.clear();
        } else {
            for (Task t : q.tasks) team.progress.remove(t.id);
            team.completed.remove(q.id);
            for (var r : q.rewards) {
                team.teamClaimed.remove(r.id);
                // Each member's personal claims for this quest's rewards are removed, along with
                // the team-wide claim.
                team.claimed.values().forEach(s -> s.remove(r.id));
            }
        }
        markDirty(team);
        // Taskless quests whose dependencies are still met, and quests whose tasks are all done,
        // are completed again at once, with no actor.
        completeTaskless(team, null);
    }

    public void openBook(ServerPlayer p) {
        // The id is unused for OPEN, so 0 is sent.
        ServerPlayNetworking.send(p, new QuestNet.Notify(QuestNet.Notify.OPEN, 0L));
    }
}

/*
 * Registers the /quests command tree, plus a /questbook alias, through Fabric's command
 * registration event and runs each branch against the running QuestServer. The reload, givebook,
 * complete and reset branches need gamemaster permission. The open and team branches are open to
 * any player. Team data lives in QuestSavedData: the teams map is keyed by team id, and playerTeam
 * maps each player to a team id. Every team-changing path goes through leave(), which gives the
 * player a new solo team and points playerTeam at it before any further changes are made.
 */
package net.cytera.questsicons.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.progress.QuestSavedData;
import net.cytera.questsicons.progress.TeamData;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

public final class QuestCommands {
    private QuestCommands() {}

    /**
     * Offers every quest id in the loaded book plus the keyword "all". When no server is running,
     * only "all" is offered, so tab completion works even before a book is loaded.
     */
    private static final SuggestionProvider<CommandSourceStack> QUESTS = (ctx, b) -> {
        QuestServer qs = QuestServer.get();
        List<String> ids = new ArrayList<>();
        if (qs != null) for (Quest q : qs.book.allQuests()) ids.add(q.idString());
        ids.add("all");
        return SharedSuggestionProvider.suggest(ids, b);
    };

    public static void init() {
        // The registry access and environment arguments are ignored, so the same tree is
        // registered in every environment the event fires for.
        CommandRegistrationCallback.EVENT.register((d, ra, env) -> register(d));
    }

    /**
     * Shared accessor for all handlers. The IllegalStateException propagates out of the command,
     * so handlers need no null checks of their own.
     */
    private static QuestServer qs() {
        QuestServer q = QuestServer.get();
        if (q == null) throw new IllegalStateException("Quest server not running");
        return q;
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // The complete and reset branches take an optional targets argument. Without it they act
        // on the executing player, and getPlayerOrException throws for a non-player source such as
        // the console.
        var root = Commands.literal("quests")
            .then(Commands.literal("open").executes(c -> { qs().openBook(c.getSource().getPlayerOrException()); return 1; }))
            .then(Commands.literal("reload").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(c -> { qs().load(); c.getSource().sendSuccess(() -> Component.translatable("questsicons.command.reloaded", qs().book.chapters.size()), true); return 1; }))
            .then(Commands.literal("givebook").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("targets", EntityArgument.players()).executes(c -> {
                    // Each target gets one new quest book. If the inventory cannot take it, the
                    // stack is dropped at the player instead. The command returns 1 whatever the
                    // number of targets.
                    for (ServerPlayer p : EntityArgument.getPlayers(c, "targets")) {
                        ItemStack s = new ItemStack(ModItems.QUEST_BOOK);
                        if (!p.getInventory().add(s)) p.drop(s, false, Prediction.SERVER_ONLY);
                    }
                    return 1;
                })))
            .then(Commands.literal("complete").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("quest", StringArgumentType.word()).suggests(QUESTS)
                    .executes(c -> complete(c, List.of(c.getSource().getPlayerOrException())))
                    .then(Commands.argument("targets", EntityArgument.players()).executes(c -> complete(c, EntityArgument.getPlayers(c, "targets"))))))
            .then(Commands.literal("reset").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("quest", StringArgumentType.word()).suggests(QUESTS)
                    .executes(c -> reset(c, List.of(c.getSource().getPlayerOrException())))
                    .then(Commands.argument("targets", EntityArgument.players()).executes(c -> reset(c, EntityArgument.getPlayers(c, "targets"))))))
            .then(Commands.literal("team")
                .then(Commands.literal("info").executes(QuestCommands::teamInfo))
                .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.greedyString()).executes(QuestCommands::teamCreate)))
                .then(Commands.literal("invite").then(Commands.argument("player", EntityArgument.player()).executes(QuestCommands::teamInvite)))
                .then(Commands.literal("join").then(Commands.argument("owner", EntityArgument.player()).executes(QuestCommands::teamJoin)))
                .then(Commands.literal("leave").executes(QuestCommands::teamLeave)));
        d.register(root);
        // The redirect makes /questbook accept everything /quests does. It must run after
        // d.register(root), otherwise getChild("quests") would not find the node.
        d.register(Commands.literal("questbook").redirect(d.getRoot().getChild("quests")));
    }

    /**
     * Returns the number of target players processed, not the number of quests completed. With
     * "all", every quest in the book is force-completed for the player's team. An unknown id is
     * caught on the first player before any forceComplete call, so nothing is changed and 0 is
     * returned.
     */
    private static int complete(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        String id = StringArgumentType.getString(c, "quest");
        QuestServer qs = qs();
        int n = 0;
        for (ServerPlayer p : players) {
            TeamData team = qs.team(p);
            if (id.equals("all")) {
                for (Quest q : qs.book.allQuests()) qs.forceComplete(team, q, p);
            } else {
                Quest q = qs.book.quest(QuestObject.parseId(id));
                if (q == null) { c.getSource().sendFailure(Component.translatable("questsicons.command.unknown_quest", id)); return 0; }
                qs.forceComplete(team, q, p);
            }
            n++;
        }
        // Copies the counter into a final local because the message lambda can only capture
        // effectively final variables.
        final int done = n;
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.command.completed", done), true);
        return n;
    }

    /**
     * A null quest passed to reset means the whole team is reset. The id is looked up again for
     * each player, but an unknown id fails on the first pass before any reset. The success count
     * is the number of targets, for example 3 for three selected players.
     */
    private static int reset(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        String id = StringArgumentType.getString(c, "quest");
        QuestServer qs = qs();
        for (ServerPlayer p : players) {
            Quest q = id.equals("all") ? null : qs.book.quest(QuestObject.parseId(id));
            if (!id.equals("all") && q == null) {
                c.getSource().sendFailure(Component.translatable("questsicons.command.unknown_quest", id));
                return 0;
            }
            qs.reset(qs.team(p), q);
        }
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.command.reset", players.size()), true);
        return players.size();
    }

    // ---------------- teams -------------------

    private static int teamInfo(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // Shows the team name, member names joined with ", ", and the size of the completed
        // collection. The message goes only to the executing player, because the broadcast flag is
        // false.
        ServerPlayer p = c.getSource().getPlayerOrException();
        TeamData t = qs().team(p);
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.team.info", t.name,
            String.join(", ", t.memberNames.values()), t.completed.size()).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * A player who is the sole member and the owner of their team just renames it, so the team's
     * progress is kept. Anyone else leaves their current team and renames the solo team leave()
     * creates for them. For example, a player in a three-member team gets a new team with the
     * given name, and the old team keeps the other two members.
     */
    private static int teamCreate(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        QuestServer qs = qs();
        QuestSavedData data = qs.data();
        TeamData current = qs.team(p);
        String name = StringArgumentType.getString(c, "name");
        if (current.members.size() == 1 && current.owner.equals(p.getUUID())) {
            current.name = name;
        } else {
            // leave the old team and create a new, named one
            leave(qs, p, current);
            TeamData t = data.teamOf(p.getUUID(), p.getGameProfile().name());
            t.name = name;
        }
        // Looks up the player's team again, because in the else branch it is no longer the team
        // held in current.
        qs.markDirty(qs.team(p));
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.team.created", name), false);
        return 1;
    }

    /**
     * Adds the target to the invite set of the inviter's own team. No ownership check is made, so
     * any member can invite. The invite is saved with the data and stays until the target joins.
     */
    private static int teamInvite(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(c, "player");
        TeamData t = qs().team(p);
        t.invites.add(target.getUUID());
        qs().data().setDirty();
        target.sendSystemMessage(Component.translatable("questsicons.team.invited", p.getDisplayName(), t.name,
            p.getGameProfile().name()).withStyle(ChatFormatting.GOLD));
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.team.invite_sent", target.getDisplayName()), false);
        return 1;
    }

    /**
     * The invitation is checked on the team of whichever player is named. A player who is already
     * in that team gets 0 with no message.
     */
    private static int teamJoin(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerPlayer owner = EntityArgument.getPlayer(c, "owner");
        QuestServer qs = qs();
        TeamData target = qs.team(owner);
        if (!target.invites.contains(p.getUUID())) {
            c.getSource().sendFailure(Component.translatable("questsicons.team.not_invited"));
            return 0;
        }
        TeamData current = qs.team(p);
        if (current == target) return 0;
        leave(qs, p, current);
        // The solo team that leave made is dropped, so the player is saved in one team only, and
        // the book the player was given is recorded on the target team instead.
        TeamData solo = qs.data().teams.remove(qs.data().playerTeam.get(p.getUUID()));
        // Null only when playerTeam pointed at no stored team, in which case there are no book
        // records to carry over.
        if (solo != null) target.gotBook.addAll(solo.gotBook);
        // Membership and the playerTeam mapping are updated before completeTaskless runs, so that
        // call sees the player as part of the target team.
        target.invites.remove(p.getUUID());
        target.members.add(p.getUUID());
        target.memberNames.put(p.getUUID(), p.getGameProfile().name());
        qs.data().playerTeam.put(p.getUUID(), target.id);
        qs.markDirty(target);
        qs.completeTaskless(target, p);
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.team.joined", target.name), false);
        return 1;
    }

    /**
     * Refuses when the player is the only member, because leaving would only swap one solo team
     * for another. The new solo team made by leave() is then marked dirty.
     */
    private static int teamLeave(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        QuestServer qs = qs();
        TeamData current = qs.team(p);
        if (current.members.size() <= 1) {
            c.getSource().sendFailure(Component.translatable("questsicons.team.alone"));
            return 0;
        }
        leave(qs, p, current);
        qs.markDirty(qs.team(p));
        c.getSource().sendSuccess(() -> Component.translatable("questsicons.team.left"), false);
        return 1;
    }

    /** Detach a player from a team, creating a fresh solo team for them. */
    private static void leave(QuestServer qs, ServerPlayer p, TeamData team) {
        UUID u = p.getUUID();
        // A sole member's team is deleted outright, together with its progress. Otherwise the
        // player is removed, and if they owned it, ownership passes to whichever member the set
        // iterator returns first.
        if (team.members.size() <= 1) {
            qs.data().teams.remove(team.id);
        } else {
            team.members.remove(u);
            team.memberNames.remove(u);
            if (team.owner.equals(u)) team.owner = team.members.iterator().next();
            qs.markDirty(team);
        }
        qs.data().playerTeam.remove(u);
        // The new team has a random id, takes the player's profile name, and is owned by the
        // player. The player is recorded in its gotBook.
        TeamData fresh = new TeamData(UUID.randomUUID(), p.getGameProfile().name(), u);
        fresh.members.add(u);
        fresh.memberNames.put(u, p.getGameProfile().name());
        fresh.gotBook.add(u);
        qs.data().teams.put(fresh.id, fresh);
        qs.data().playerTeam.put(u, fresh.id);
        // Marks the saved data dirty because the teams and playerTeam maps changed, which
        // markDirty on a single team may not cover.
        qs.data().setDirty();
    }
}

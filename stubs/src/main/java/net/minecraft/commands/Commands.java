// Stand-in for Minecraft: the server's command dispatcher, its builders and permission checks, the few game
// commands rewards tend to use (say, give, xp), and running a typed command with the game's error text.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");
    public static final int LEVEL_ALL = 0, LEVEL_MODERATORS = 1, LEVEL_GAMEMASTERS = 2, LEVEL_ADMINS = 3, LEVEL_OWNERS = 4;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the tree: the game's commands, then every mod's through CommandRegistrationCallback. */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        registerGameCommands();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return s -> s.hasPermission(level);
    }

    /** Runs a command line (one leading '/' is dropped); errors go to the source as the game words them. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(command, source), command);
    }

    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(toComponent(e));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // The game's context line: up to ten characters before the error, the rest underlined, then <--[HERE].
                int at = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent line = Component.empty().withStyle(ChatFormatting.GRAY);
                if (at > 10) line.append(Component.literal("..."));
                line.append(Component.literal(e.getInput().substring(Math.max(0, at - 10), at)));
                if (at < e.getInput().length())
                    line.append(Component.literal(e.getInput().substring(at)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                line.append(Component.translatableWithFallback("command.context.here", "<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.sendFailure(line);
            }
        } catch (Exception e) {
            LOG.error("Command exception: /{}", command, e);
            source.sendFailure(Component.translatableWithFallback("command.failed", "An unexpected error occurred trying to execute that command"));
        }
    }

    private static Component toComponent(CommandSyntaxException e) {
        return e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString());
    }

    // ---- the game's commands the stand-in has ----

    private void registerGameCommands() {
        dispatcher.register(literal("say").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("message", StringArgumentType.greedyString()).executes(c -> {
                    Component msg = Component.translatableWithFallback("chat.type.announcement", "[%s] %s", c.getSource().getDisplayName(),
                            StringArgumentType.getString(c, "message"));
                    for (ServerPlayer p : c.getSource().getServer().getPlayerList().getPlayers()) p.sendSystemMessage(msg);
                    return 1;
                })));
        dispatcher.register(literal("give").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("item", ID).executes(c -> give(c, 1))
                                .then(argument("count", IntegerArgumentType.integer(1)).executes(
                                        c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("xp").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("add").then(argument("targets", EntityArgument.players())
                        .then(argument("amount", IntegerArgumentType.integer()).executes(c -> xp(c, false))
                                .then(literal("points").executes(c -> xp(c, false)))
                                .then(literal("levels").executes(c -> xp(c, true)))))));
    }

    /** A namespaced id argument (item ids hold ':' which plain words may not). */
    private static final ArgumentType<Identifier> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return Identifier.parse(reader.getString().substring(start, reader.getCursor()));
    };

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Identifier id = c.getArgument("item", Identifier.class);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == Items.AIR) {
            c.getSource().sendFailure(Component.translatableWithFallback("argument.item.id.invalid", "Unknown item '%s'", id.toString()));
            return 0;
        }
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : targets) {
            int left = count;
            while (left > 0) {
                ItemStack s = new ItemStack(item, Math.min(left, new ItemStack(item).getMaxStackSize()));
                left -= s.getCount();
                if (!p.getInventory().add(s) || !s.isEmpty()) p.drop(s, false, Prediction.SERVER_ONLY);
            }
        }
        Component name = Component.literal("[" + new ItemStack(item).getHoverName().getString() + "]");
        c.getSource().sendSuccess(() -> targets.size() == 1
                ? Component.translatableWithFallback("commands.give.success.single", "Gave %s %s to %s", count, name, targets.iterator().next().getDisplayName())
                : Component.translatableWithFallback("commands.give.success.multiple", "Gave %s %s to %s players", count, name, targets.size()), true);
        return targets.size();
    }

    private static int xp(CommandContext<CommandSourceStack> c, boolean levels) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(c, "amount");
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : targets) {
            if (levels) p.giveExperienceLevels(amount);
            else p.giveExperiencePoints(amount);
        }
        c.getSource().sendSuccess(() -> levels
                ? Component.translatableWithFallback("commands.experience.add.levels.success.single",
                        "Gave %s experience levels to %s", amount, targets.iterator().next().getDisplayName())
                : Component.translatableWithFallback("commands.experience.add.points.success.single",
                        "Gave %s experience points to %s", amount, targets.iterator().next().getDisplayName()), true);
        return targets.size();
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}

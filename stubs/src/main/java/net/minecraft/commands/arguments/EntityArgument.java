// Stand-in for Minecraft: the player argument: a name or a selector (@s, @p, @a, @r) with the game's errors.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = error("argument.entity.notfound.player", "No player was found");
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = error("argument.player.toomany",
            "Only one player is allowed, but the provided selector allows more than one");
    private static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = error("argument.player.entities",
            "Only players may be affected by this command, but the provided selector includes entities");
    private static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = error("argument.entity.selector.not_allowed",
            "Selector not allowed");
    private static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = error("argument.entity.selector.missing",
            "Missing selector type");

    private static SimpleCommandExceptionType error(String key, String english) {
        return new SimpleCommandExceptionType(Component.translatableWithFallback(key, english));
    }

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument players() { return new EntityArgument(false); }
    public static EntityArgument player() { return new EntityArgument(true); }

    public static List<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = c.getArgument(name, Selector.class).find(c.getSource());
        if (found.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = getPlayers(c, name);
        if (found.size() > 1) throw ERROR_NOT_SINGLE_PLAYER.create();
        return found.get(0);
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Any text not starting with '@' is taken as a player name, read up to the next space,
        // while the game would also accept an entity UUID here.
        if (!text.startsWith("@")) return new Selector('n', text);
        char kind = text.length() == 2 ? text.charAt(1) : '?';
        reader.setCursor(start);
        // An unknown letter such as @x, or a selector with bracketed options such as @a[limit=1],
        // gets the missing-selector error in this stub. The game accepts the bracketed options and
        // reports an unknown letter as an unknown selector type.
        if ("spare".indexOf(kind) < 0) throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
        if (kind == 'e') throw ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader);
        if (single && kind == 'a') throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
        reader.setCursor(start + 2);
        return new Selector(kind, null);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>();
        if (context.getSource() instanceof CommandSourceStack s) {
            options.addAll(s.getOnlinePlayerNames());
            if (s.hasPermission(2)) options.addAll(single ? List.of("@p", "@r", "@s") : List.of("@a", "@p", "@r", "@s"));
        }
        return SharedSuggestionProvider.suggest(options, builder);
    }

    /** kind: 's', 'p', 'a', 'r', or 'n' for a player name. */
    public record Selector(char kind, String name) {
        List<ServerPlayer> find(CommandSourceStack source) throws CommandSyntaxException {
            // Selectors need op level 2, as in the game.
            if (kind != 'n' && !source.hasPermission(2)) throw ERROR_SELECTORS_NOT_ALLOWED.create();
            List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
            return switch (kind) {
                case 's' -> List.of(source.getPlayerOrException());
                case 'a' -> all;
                case 'r' -> List.of(all.get(source.getLevel().getRandom().nextInt(all.size())));
                case 'p' -> all.stream().filter(p -> p.level() == source.getLevel())
                        .min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).map(List::of).orElse(List.of());
                default -> {
                    ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(name);
                    yield p == null ? List.of() : List.of(p);
                }
            };
        }
    }
}

// Stand-in for Minecraft: what command suggestions draw on, and the game's filter for suggestion lists.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) if (matchesSubStr(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }

    /** The candidate starts with what was typed, or its part after a '_', ':', '/' or '.' does. */
    private static boolean matchesSubStr(String typed, String candidate) {
        if (candidate.startsWith(typed)) return true;
        for (int i = 0; i < candidate.length(); i++)
            if ("_:/.".indexOf(candidate.charAt(i)) >= 0 && candidate.startsWith(typed, i + 1)) return true;
        return false;
    }
}

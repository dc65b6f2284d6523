// Stand-in for Minecraft: what command suggestions draw on, and the game's filter for suggestion lists.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Suggests each candidate that starts with what was typed, or whose part after '_', ':', '/' or '.' does. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) if (matchesSubStr(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return suggest(java.util.Arrays.asList(candidates), builder);
    }

    static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; i >= 0; i = nextPart(candidate, i)) {
            if (candidate.startsWith(typed, i)) return true;
        }
        return false;
    }

    private static int nextPart(String s, int from) {
        for (int i = from; i < s.length(); i++) if ("_:/.".indexOf(s.charAt(i)) >= 0) return i + 1;
        return -1;
    }
}

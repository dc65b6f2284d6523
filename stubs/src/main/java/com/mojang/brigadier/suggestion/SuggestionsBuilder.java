// Stand-in for Brigadier: collects suggestions for the text after a start position.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike Brigadier's builder, this one has no tooltip or integer suggest, add, createOffset or
 * restart methods.
 */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final String remainingLowerCase;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, String inputLowerCase, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
        this.remainingLowerCase = inputLowerCase.substring(start);
    }

    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remainingLowerCase; }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(Suggestions.create(result)); }

    /** Adds a suggestion, unless it is exactly what is already typed. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) result.add(new Suggestion(StringRange.between(start, input.length()), text));
        return this;
    }
}

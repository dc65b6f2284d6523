// Stand-in for Brigadier: one suggested text replacing a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import org.jetbrains.annotations.Nullable;

public record Suggestion(StringRange getRange, String getText, @Nullable Message getTooltip) {
    public Suggestion(StringRange range, String text) { this(range, text, null); }

    /** The input with this suggestion put in place of its range. */
    public String apply(String input) {
        if (getRange.getStart() == 0 && getRange.getEnd() == input.length()) return getText;
        return input.substring(0, getRange.getStart()) + getText + (getRange.getEnd() < input.length() ? input.substring(getRange.getEnd()) : "");
    }

    /** The same suggestion over a wider range, the extra input copied in. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(getRange)) return this;
        String text = command.substring(range.getStart(), getRange.getStart()) + getText + command.substring(getRange.getEnd(), range.getEnd());
        return new Suggestion(range, text, getTooltip);
    }

    public int compareToIgnoreCase(Suggestion o) { return getText.compareToIgnoreCase(o.getText); }
}

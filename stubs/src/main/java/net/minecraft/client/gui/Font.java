// Stand-in for Minecraft: the GUI font's metrics (a fixed cell per character, a fixed-width font) and line wrapping; GuiGraphicsExtractor draws with the same metrics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class Font {
    public final int lineHeight = 9;

    /** Horizontal advance of one character: a 6 px cell (4 for a space, 9 for wide CJK), bold one more. */
    public static int advance(int codePoint, Style style) {
        int w = codePoint == ' ' ? 4 : codePoint >= 0x2E80 ? 9 : 6;
        return style.isBold() ? w + 1 : w;
    }

    /** The characters of the text as drawn: '§' codes switch the style and take no room. */
    public static FormattedCharSequence sequence(FormattedText text) {
        return sink -> text.visit((style, s) -> StringDecomposer.iterateFormatted(s, style, sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    public int width(String text) {
        return width(FormattedText.of(text));
    }

    public int width(FormattedText text) {
        return width(sequence(text));
    }

    public int width(FormattedCharSequence text) {
        int[] w = {0};
        text.accept((pos, style, cp) -> {
            w[0] += advance(cp, style);
            return true;
        });
        return w[0];
    }

    /** The longest start of the text (codes kept) no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int[] w = {0};
        int[] end = {text.length()};
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (pos, style, cp) -> {
            w[0] += advance(cp, style);
            if (w[0] <= maxWidth) return true;
            end[0] = pos;
            return false;
        });
        return text.substring(0, end[0]);
    }

    private record Cell(Style style, int cp) {}

    /** Word-wrapped lines of the styled text: broken at '\n', else after the last space that fits, else before the first character that does not. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Cell> cells = new ArrayList<>();
        sequence(text).accept((pos, style, cp) -> cells.add(new Cell(style, cp)));
        List<FormattedCharSequence> out = new ArrayList<>();
        int start = 0, width = 0, lastSpace = -1;
        int i = 0;
        while (i < cells.size()) {
            int cp = cells.get(i).cp();
            if (cp == '\n') {
                out.add(line(cells.subList(start, i)));
                start = ++i;
                width = 0;
                lastSpace = -1;
                continue;
            }
            int w = advance(cp, cells.get(i).style());
            if (width + w > maxWidth && i > start) {
                if (lastSpace > start) {
                    out.add(line(cells.subList(start, lastSpace)));
                    start = lastSpace + 1; // the space at the break is dropped
                } else {
                    out.add(line(cells.subList(start, i)));
                    start = i;
                }
                lastSpace = -1;
                width = 0;
                for (Cell c : cells.subList(start, i)) width += advance(c.cp(), c.style());
                continue;
            }
            if (cp == ' ') lastSpace = i;
            width += w;
            i++;
        }
        out.add(line(cells.subList(start, cells.size())));
        return out;
    }

    private static FormattedCharSequence line(List<Cell> cells) {
        return sink -> {
            for (int i = 0; i < cells.size(); i++) if (!sink.accept(i, cells.get(i).style(), cells.get(i).cp())) return false;
            return true;
        };
    }
}

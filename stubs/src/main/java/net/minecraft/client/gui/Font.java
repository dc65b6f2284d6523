// Stand-in for Minecraft: the GUI font's metrics (a fixed cell per character, a fixed-width font) and line wrapping; GuiGraphicsExtractor draws with the same metrics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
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

    /** The characters of a string as drawn: '§' codes switch the style and take no room. */
    public static FormattedCharSequence sequence(String text) {
        return sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
    }

    public static FormattedCharSequence sequence(FormattedText text) {
        if (text instanceof Component c) return c.getVisualOrderText();
        return sink -> text.visit((style, s) -> StringDecomposer.iterateFormatted(s, style, sink)
                ? java.util.Optional.empty() : java.util.Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    public int width(String text) {
        return width(sequence(text));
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
            if (w[0] > maxWidth) {
                end[0] = pos;
                return false;
            }
            return true;
        });
        return text.substring(0, end[0]);
    }

    /** Word-wrapped lines of the styled text, also broken at '\n'. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Style> styles = new ArrayList<>();
        List<Integer> cps = new ArrayList<>();
        sequence(text).accept((pos, style, cp) -> {
            styles.add(style);
            cps.add(cp);
            return true;
        });
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int[] r : wrap(cps, styles, maxWidth)) {
            List<Style> ls = List.copyOf(styles.subList(r[0], r[1]));
            List<Integer> lc = List.copyOf(cps.subList(r[0], r[1]));
            lines.add(sink -> {
                for (int i = 0; i < lc.size(); i++) if (!sink.accept(i, ls.get(i), lc.get(i))) return false;
                return true;
            });
        }
        return lines;
    }

    /** Wraps a string shown as typed (no codes applied), as text boxes do. */
    public List<String> wrapPlain(String text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        text.codePoints().forEach(cps::add);
        List<Style> styles = new ArrayList<>();
        for (int i = 0; i < cps.size(); i++) styles.add(Style.EMPTY);
        List<String> out = new ArrayList<>();
        for (int[] r : wrap(cps, styles, maxWidth)) {
            StringBuilder sb = new StringBuilder();
            for (int i = r[0]; i < r[1]; i++) sb.appendCodePoint(cps.get(i));
            out.add(sb.toString());
        }
        return out;
    }

    /** Line ranges [start, end): break at '\n', else after the last space that fits, else before the first char that does not fit. */
    private static List<int[]> wrap(List<Integer> cps, List<Style> styles, int maxWidth) {
        List<int[]> out = new ArrayList<>();
        int start = 0, width = 0, lastSpace = -1;
        int i = 0;
        while (i < cps.size()) {
            int cp = cps.get(i);
            if (cp == '\n') {
                out.add(new int[]{start, i});
                start = ++i;
                width = 0;
                lastSpace = -1;
                continue;
            }
            int w = advance(cp, styles.get(i));
            if (width + w > maxWidth && i > start) {
                if (lastSpace > start) {
                    out.add(new int[]{start, lastSpace});
                    start = lastSpace + 1; // the space at the break is dropped
                } else {
                    out.add(new int[]{start, i});
                    start = i;
                }
                width = 0;
                lastSpace = -1;
                for (int j = start; j < i; j++) width += advance(cps.get(j), styles.get(j));
                continue;
            }
            if (cp == ' ') lastSpace = i;
            width += w;
            i++;
        }
        out.add(new int[]{start, cps.size()});
        return out;
    }
}

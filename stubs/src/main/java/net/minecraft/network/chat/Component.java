// Stand-in for Minecraft: chat text (literal or translatable, with a style and sibling parts).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import java.util.Optional;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;
import org.jetbrains.annotations.Nullable;

public interface Component extends Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** Visits only this component's own text (translated, arguments filled in), not its siblings. */
    <T> Optional<T> visitContents(StyledContentConsumer<T> consumer, Style style);

    @Override
    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> r = visitContents(consumer, style);
        if (r.isPresent()) return r;
        for (Component sibling : getSiblings()) {
            r = sibling.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** The plain text, translated through the lang files; '§' codes are kept as typed. */
    @Override
    default String getString() { return FormattedText.super.getString(); }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    /** Styled characters for drawing; '§' codes in the text switch the style as the game's font does. */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit((style, text) -> StringDecomposer.iterateFormatted(text, style, sink) ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, null, args); }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    static MutableComponent empty() { return literal(""); }
}

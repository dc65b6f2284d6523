// Stand-in for Minecraft: the one Component implementation (literal text or a translation key with arguments).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public final class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final @Nullable String text;
    private final @Nullable String key;
    private final @Nullable String fallback;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public @Nullable String getKey() { return key; }
    public Object[] getArgs() { return args; }
    @Override
    public Style getStyle() { return style; }
    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(text, key, fallback, args); }

    @Override
    public <T> Optional<T> visitContents(StyledContentConsumer<T> consumer, Style style) {
        if (text != null) return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        List<Object> parts = new ArrayList<>();
        try {
            Matcher m = FORMAT.matcher(format);
            int pos = 0, next = 0;
            while (m.find(pos)) {
                if (m.start() > pos) parts.add(format.substring(pos, m.start()));
                String conv = m.group(2);
                if (conv.equals("%")) parts.add("%");
                else if (conv.equals("s")) {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    if (i < 0 || i >= args.length) throw new IllegalArgumentException("Missing argument " + i);
                    parts.add(args[i]);
                } else throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                pos = m.end();
            }
            if (pos < format.length()) parts.add(format.substring(pos));
        } catch (IllegalArgumentException e) {
            parts = List.of(format);
        }
        for (Object part : parts) {
            Optional<T> r = part instanceof Component c ? c.visit(consumer, style) : consumer.accept(style, String.valueOf(part));
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Objects.equals(fallback, c.fallback) && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }
    @Override
    public String toString() { return getString(); }
}

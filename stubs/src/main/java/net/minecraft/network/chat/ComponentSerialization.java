// Stand-in for Minecraft: the text codec (a string, a list, or a map with text/translate/with/extra and style keys) for JSON or NBT.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;

public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) { return DataResult.success(write(ops, value)); }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(ops, input));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    private static <T> MutableComponent read(DynamicOps<T> ops, T in) {
        Optional<String> plain = ops.getStringValue(in).result();
        if (plain.isPresent()) return Component.literal(plain.get());
        Optional<List<T>> parts = ops.getStream(in).result().map(Stream::toList);
        if (parts.isPresent()) {
            if (parts.get().isEmpty()) throw new IllegalArgumentException("Empty text list");
            MutableComponent first = read(ops, parts.get().get(0)).copy();
            for (T part : parts.get().subList(1, parts.get().size())) first.append(read(ops, part));
            return first;
        }
        Map<String, T> o = ops.getMap(in).getOrThrow(e -> new IllegalArgumentException("Not a text component: " + in));
        MutableComponent c;
        if (o.containsKey("text")) {
            c = Component.literal(string(ops, o.get("text")));
        } else if (o.containsKey("translate")) {
            Object[] args = o.containsKey("with") ? list(ops, o.get("with")).map(a -> argument(ops, a)).toArray() : new Object[0];
            String fallback = o.containsKey("fallback") ? string(ops, o.get("fallback")) : null;
            c = Component.translatableWithFallback(string(ops, o.get("translate")), fallback, args);
        } else {
            throw new IllegalArgumentException("Unsupported text component (needs text or translate): " + in);
        }
        TextColor color = o.containsKey("color") ? TextColor.parseColor(string(ops, o.get("color"))).getOrThrow(IllegalArgumentException::new) : null;
        c.setStyle(new Style(color, flag(ops, o.get("bold")), flag(ops, o.get("italic")), flag(ops, o.get("underlined")),
                flag(ops, o.get("strikethrough"))));
        if (o.containsKey("extra")) list(ops, o.get("extra")).forEach(e -> c.append(read(ops, e)));
        return c;
    }

    /** A translation argument: numbers and strings stay plain, anything else is a component. */
    private static <T> Object argument(DynamicOps<T> ops, T value) {
        Optional<Number> number = ops.getNumberValue(value).result();
        if (number.isPresent()) return number.get();
        Optional<String> string = ops.getStringValue(value).result();
        return string.isPresent() ? string.get() : read(ops, value);
    }

    private static <T> String string(DynamicOps<T> ops, T value) { return ops.getStringValue(value).getOrThrow(IllegalArgumentException::new); }
    private static <T> Stream<T> list(DynamicOps<T> ops, T value) { return ops.getStream(value).getOrThrow(IllegalArgumentException::new); }

    /** Unset when absent; a JSON boolean or an NBT byte (1b) otherwise. */
    private static <T> @Nullable Boolean flag(DynamicOps<T> ops, @Nullable T value) {
        return value == null ? null : ops.getNumberValue(value).getOrThrow(IllegalArgumentException::new).intValue() != 0;
    }

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Map<String, T> o = new LinkedHashMap<>();
        if (c instanceof MutableComponent m && m.getKey() != null) {
            o.put("translate", ops.createString(m.getKey()));
            if (m.getArgs().length > 0) {
                o.put("with", ops.createList(Arrays.stream(m.getArgs()).map(a -> a instanceof Component ac ? write(ops, ac)
                        : a instanceof Number n ? ops.createNumeric(n)
                        : a instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(a)))));
            }
        } else {
            o.put("text", ops.createString(c.plainCopy().getString()));
        }
        Style s = c.getStyle();
        if (s.color() != null) o.put("color", ops.createString(s.color().serialize()));
        if (s.bold() != null) o.put("bold", ops.createBoolean(s.bold()));
        if (s.italic() != null) o.put("italic", ops.createBoolean(s.italic()));
        if (s.underlined() != null) o.put("underlined", ops.createBoolean(s.underlined()));
        if (s.strikethrough() != null) o.put("strikethrough", ops.createBoolean(s.strikethrough()));
        if (!c.getSiblings().isEmpty()) o.put("extra", ops.createList(c.getSiblings().stream().map(sibling -> write(ops, sibling))));
        return ops.createMap(o);
    }
}

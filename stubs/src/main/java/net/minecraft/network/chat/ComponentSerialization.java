// Stand-in for Minecraft: the JSON text codec (a string, an array, or an object with text/translate/with/extra and style keys).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(value)));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(fromJson(ops.convertTo(JsonOps.INSTANCE, input)));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    private static MutableComponent fromJson(JsonElement json) {
        if (json instanceof JsonPrimitive p) return Component.literal(p.getAsString());
        if (json instanceof JsonArray a) {
            if (a.isEmpty()) throw new IllegalArgumentException("Empty text list");
            MutableComponent first = fromJson(a.get(0)).copy();
            for (int i = 1; i < a.size(); i++) first.append(fromJson(a.get(i)));
            return first;
        }
        if (!(json instanceof JsonObject o)) throw new IllegalArgumentException("Not a text component: " + json);
        MutableComponent c;
        if (o.has("text")) {
            c = Component.literal(o.get("text").getAsString());
        } else if (o.has("translate")) {
            Object[] args = new Object[0];
            if (o.get("with") instanceof JsonArray with) {
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement e = with.get(i);
                    args[i] = e instanceof JsonPrimitive p ? (p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString()) : fromJson(e);
                }
            }
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            c = Component.translatableWithFallback(o.get("translate").getAsString(), fallback, args);
        } else {
            throw new IllegalArgumentException("Unsupported text component (needs text or translate): " + json);
        }
        Style s = Style.EMPTY;
        if (o.has("color")) s = s.withColor(TextColor.parseColor(o.get("color").getAsString()).getOrThrow(IllegalArgumentException::new));
        if (o.has("bold")) s = s.withBold(flag(o.get("bold")));
        if (o.has("italic")) s = s.withItalic(flag(o.get("italic")));
        if (o.has("underlined")) s = s.withUnderlined(flag(o.get("underlined")));
        if (o.has("strikethrough")) s = s.withStrikethrough(flag(o.get("strikethrough")));
        if (o.has("obfuscated")) s = s.withObfuscated(flag(o.get("obfuscated")));
        c.setStyle(s);
        if (o.get("extra") instanceof JsonArray extra) for (JsonElement e : extra) c.append(fromJson(e));
        return c;
    }

    /** A boolean from JSON, or from a number when the text came from NBT (1b). */
    private static boolean flag(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isNumber() ? p.getAsInt() != 0 : e.getAsBoolean();
    }

    private static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        if (c instanceof MutableComponent m && m.getKey() != null) {
            o.addProperty("translate", m.getKey());
            if (m.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : m.getArgs()) {
                    if (a instanceof Component ac) with.add(toJson(ac));
                    else if (a instanceof Number n) with.add(n);
                    else if (a instanceof Boolean b) with.add(b);
                    else with.add(String.valueOf(a));
                }
                o.add("with", with);
            }
        } else {
            o.addProperty("text", c.plainCopy().getString());
        }
        Style s = c.getStyle();
        if (s.color() != null) o.addProperty("color", s.color().serialize());
        if (s.bold() != null) o.addProperty("bold", s.bold());
        if (s.italic() != null) o.addProperty("italic", s.italic());
        if (s.underlined() != null) o.addProperty("underlined", s.underlined());
        if (s.strikethrough() != null) o.addProperty("strikethrough", s.strikethrough());
        if (s.obfuscated() != null) o.addProperty("obfuscated", s.obfuscated());
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sib : c.getSiblings()) extra.add(toJson(sib));
            o.add("extra", extra);
        }
        return o;
    }
}

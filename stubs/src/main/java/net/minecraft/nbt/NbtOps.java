// Stand-in for Minecraft: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() { return EndTag.INSTANCE; }

    /** Boxed Java numbers keep their tag type; other numbers (e.g. from JSON) become int, long or double. */
    public Tag createNumeric(Number n) {
        // The game's NbtOps turns every number given here into a double tag, whereas this stub
        // keeps the tag type of a boxed number and makes a whole number of another class an int or
        // a long.
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        if (n instanceof Double d) return DoubleTag.valueOf(d);
        try {
            long l = new BigDecimal(n.toString()).longValueExact();
            return l == (int) l ? IntTag.valueOf((int) l) : LongTag.valueOf(l);
        } catch (ArithmeticException | NumberFormatException e) {
            return DoubleTag.valueOf(n.doubleValue());
        }
    }

    public Tag createString(String s) { return StringTag.valueOf(s); }
    public Tag createList(Stream<Tag> elements) { return new ListTag(elements.toList()); }

    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(c::put);
        return c;
    }

    public DataResult<Number> getNumberValue(Tag in) {
        return in instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + in);
    }

    public DataResult<String> getStringValue(Tag in) {
        return in instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + in);
    }

    public DataResult<Stream<Tag>> getStream(Tag in) {
        List<Tag> out = new ArrayList<>();
        if (in instanceof ListTag l) out.addAll(l);
        else if (in instanceof ByteArrayTag a) for (byte b : a.getAsByteArray()) out.add(ByteTag.valueOf(b));
        else if (in instanceof IntArrayTag a) for (int i : a.getAsIntArray()) out.add(IntTag.valueOf(i));
        else if (in instanceof LongArrayTag a) for (long l : a.getAsLongArray()) out.add(LongTag.valueOf(l));
        else return DataResult.error(() -> "Not a list: " + in);
        return DataResult.success(out.stream());
    }

    public DataResult<Map<String, Tag>> getMap(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + in);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keySet()) m.put(k, c.get(k));
        return DataResult.success(m);
    }
}

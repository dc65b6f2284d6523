// Stand-in for Minecraft: the NBT compound tag (string keys to tags, insertion order kept).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/**
 * Backed by a LinkedHashMap, so write and toString follow insertion order; the game's compound
 * uses a hash map with no set order.
 */
public final class CompoundTag implements Tag {
    /** For NBT formats (NbtOps, or RegistryOps over it), where the tag is its own encoded form. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag value) {
            // Encoding works only when the ops are an NBT format and hands back this same tag; the
            // game's codec can turn a compound into other formats, such as JSON, through Dynamic.
            return ops.empty() instanceof Tag ? DataResult.success((T) value) : DataResult.error(() -> "Not an NBT format: " + ops);
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            // Only an input that already is a CompoundTag parses; the game's codec first converts
            // input from another format into NBT.
            return input instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };

    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }
    CompoundTag(Map<String, Tag> tags) { this.tags = tags; }
    public @Nullable Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf(v)); }
    public @Nullable Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public @Nullable Tag remove(String key) { return tags.remove(key); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int getIntOr(String key, int def) { return tags.get(key) instanceof NumericTag n ? n.intValue() : def; }
    public long getLongOr(String key, long def) { return tags.get(key) instanceof NumericTag n ? n.longValue() : def; }
    public double getDoubleOr(String key, double def) { return tags.get(key) instanceof NumericTag n ? n.doubleValue() : def; }
    public boolean getBooleanOr(String key, boolean def) { return tags.get(key) instanceof NumericTag n ? n.byteValue() != 0 : def; }
    public String getStringOr(String key, String def) { return tags.get(key) instanceof StringTag s ? s.value() : def; }

    /** The stored compound itself (edits go through), or a new empty one that is not stored. */
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The stored list itself, or a new empty one that is not stored. */
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> m = new LinkedHashMap<>();
        tags.forEach((k, v) -> m.put(k, v.copy()));
        return new CompoundTag(m);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}

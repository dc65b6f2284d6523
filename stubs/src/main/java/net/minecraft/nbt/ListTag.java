// Stand-in for Minecraft: the NBT list tag; mixed element types are wrapped in {"": tag} when written, as the game does.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this(new ArrayList<>()); }
    public ListTag(List<Tag> list) { this.list = list; }
    @Override
    public Tag get(int i) { return list.get(i); }
    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override
    public void add(int i, Tag t) { list.add(i, t); }
    @Override
    public Tag remove(int i) { return list.remove(i); }
    @Override
    public int size() { return list.size(); }

    public Optional<CompoundTag> getCompound(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int i) { return i >= 0 && i < size() ? get(i).asString() : Optional.empty(); }
    public String getStringOr(int i, String def) { return getString(i).orElse(def); }
    public int getIntOr(int i, int def) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.intValue() : def; }
    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        List<Tag> c = new ArrayList<>(list.size());
        for (Tag t : list) c.add(t.copy());
        return new ListTag(c);
    }

    /** The one element type of the list, or TAG_COMPOUND when the types are mixed (elements get wrapped). */
    byte elementType() {
        byte type = TAG_END;
        for (Tag t : list) {
            if (type == TAG_END) type = t.getId();
            else if (type != t.getId()) return TAG_COMPOUND;
        }
        return type;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = elementType();
        // Mixed lists wrap their elements; so must a compound list holding a compound that looks like a wrapper.
        boolean mixed = list.stream().anyMatch(t -> t.getId() != type || t instanceof CompoundTag c && isWrapper(c));
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) {
            if (mixed && (!(t instanceof CompoundTag c) || isWrapper(c))) {
                CompoundTag w = new CompoundTag();
                w.put("", t);
                t = w;
            }
            t.write(out);
        }
    }

    static boolean isWrapper(CompoundTag c) { return c.size() == 1 && c.contains(""); }

    /** Reading side of the wrapping: {"": tag} becomes tag. */
    static Tag unwrap(Tag t) { return t instanceof CompoundTag c && isWrapper(c) ? c.get("") : t; }
    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && list.equals(l.list); }
    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i));
        return sb.append(']').toString();
    }
}

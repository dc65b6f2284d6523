// Stand-in for Minecraft: the NBT list tag; mixed element types are wrapped in {"": tag} when written, as the game does.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag extends ArrayList<Tag> implements Tag {
    public ListTag() {
    }

    public ListTag(List<Tag> list) { super(list); }
    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // The one element type, or TAG_COMPOUND when the types are mixed and the elements get wrapped;
        // a compound list holding a compound that looks like a wrapper must wrap too.
        byte first = isEmpty() ? TAG_END : get(0).getId();
        byte type = stream().allMatch(t -> t.getId() == first) ? first : TAG_COMPOUND;
        boolean mixed = type == TAG_COMPOUND && stream().anyMatch(t -> !(t instanceof CompoundTag c) || isWrapper(c));
        out.writeByte(type);
        out.writeInt(size());
        for (Tag t : this) {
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
    public String toString() { return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}

// Stand-in for Minecraft: the NBT end marker (closes a compound; also an empty list's element type).
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() { return TAG_END; }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public String toString() { return "END"; }
}

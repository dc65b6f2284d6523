// Stand-in for Minecraft: the NBT int tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
    /**
     * Makes a new tag on each call; the game caches small values.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeInt(value); }

    public Number box() { return value; }
    @Override
    public String toString() { return String.valueOf(value); }
}

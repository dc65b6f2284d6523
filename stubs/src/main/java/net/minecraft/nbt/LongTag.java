// Stand-in for Minecraft: the NBT long tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override
    public byte getId() { return TAG_LONG; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeLong(value); }

    public Number box() { return value; }
    @Override
    public String toString() { return value + "L"; }
}

// Stand-in for Minecraft: the NBT short tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
    @Override
    public byte getId() { return TAG_SHORT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeShort(value); }

    public Number box() { return value; }
    @Override
    public String toString() { return value + "s"; }
}

// Stand-in for Minecraft: the NBT float tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override
    public byte getId() { return TAG_FLOAT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeFloat(value); }

    public Number box() { return value; }
    @Override
    public String toString() { return value + "f"; }
}

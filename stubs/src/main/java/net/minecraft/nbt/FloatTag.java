// Stand-in for Minecraft: the NBT float tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    public static final FloatTag ZERO = new FloatTag(0f);

    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override
    public byte getId() { return TAG_FLOAT; }
    @Override
    public FloatTag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeFloat(value); }

    public byte byteValue() { return (byte) Math.floor(value); }
    public short shortValue() { return (short) Math.floor(value); }
    public int intValue() { return (int) Math.floor(value); }
    public long longValue() { return (long) Math.floor(value); }
    public float floatValue() { return value; }
    public double doubleValue() { return value; }
    public Number box() { return value; }
    @Override
    public String toString() { return value + "f"; }
}

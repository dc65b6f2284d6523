// Stand-in for Minecraft: the NBT double tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    public static final DoubleTag ZERO = new DoubleTag(0d);

    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    @Override
    public byte getId() { return TAG_DOUBLE; }
    @Override
    public DoubleTag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }

    public byte byteValue() { return (byte) Math.floor(value); }
    public short shortValue() { return (short) Math.floor(value); }
    public int intValue() { return (int) Math.floor(value); }
    public long longValue() { return (long) Math.floor(value); }
    public float floatValue() { return (float) value; }
    public double doubleValue() { return value; }
    public Number box() { return value; }
    @Override
    public String toString() { return value + "d"; }
}

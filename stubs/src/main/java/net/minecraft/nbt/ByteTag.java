// Stand-in for Minecraft: the NBT byte tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    public static ByteTag valueOf(byte v) { return v == 0 ? ZERO : v == 1 ? ONE : new ByteTag(v); }
    @Override
    public byte getId() { return TAG_BYTE; }
    @Override
    public ByteTag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    public byte byteValue() { return value; }
    public short shortValue() { return (short) value; }
    public int intValue() { return (int) value; }
    public long longValue() { return (long) value; }
    public float floatValue() { return (float) value; }
    public double doubleValue() { return value; }
    public Number box() { return value; }
    @Override
    public String toString() { return value + "b"; }
}

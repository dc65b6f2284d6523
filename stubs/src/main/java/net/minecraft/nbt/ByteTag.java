// Stand-in for Minecraft: the NBT byte tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    /**
     * Each valueOf makes a new tag; the game returns cached ones.
     */
    public static ByteTag valueOf(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); }
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override
    public byte getId() { return TAG_BYTE; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    public Number box() { return value; }
    @Override
    public String toString() { return value + "b"; }
}

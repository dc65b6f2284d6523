// Stand-in for Minecraft: the base of every NBT tag; toString() gives SNBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

    byte getId();

    /** Immutable tags are their own copy; the others copy deeply. */
    default Tag copy() { return this; }

    /** Writes the payload only (no type byte, no name), as the binary format stores it. */
    void write(DataOutput out) throws IOException;
}

// Stand-in for Minecraft: a netty ByteBuf with the game's encodings (VarInt, VarLong, NBT).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= 10) throw new IllegalArgumentException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    /** Seven bits a byte, low bits first; the top bit says another byte follows. */
    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    // A VarInt is the VarLong of the int's 32 bits, so at most five bytes.
    public static int readVarInt(ByteBuf buf) { return (int) readVarLong(buf); }
    public static void writeVarInt(ByteBuf buf, int value) { writeVarLong(buf, value & 0xFFFFFFFFL); }

    /** A nameless root tag: type byte then payload; TAG_END alone means null. */
    public static @Nullable Tag readNbt(ByteBuf buf, NbtAccounter accounter) {
        try {
            Tag t = NbtIo.readAnyTag(new ByteBufInputStream(buf), accounter);
            return t instanceof EndTag ? null : t;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void writeNbt(ByteBuf buf, @Nullable Tag tag) {
        try {
            NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

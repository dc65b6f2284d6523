// Stand-in for Minecraft: reads and writes binary NBT (the game's format: type byte, name, payload; gzip for files).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /** A named root compound (the name is empty), as files hold it. */
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        data.writeByte(tag.getId());
        data.writeUTF("");
        tag.write(data);
        data.close();
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        if (data.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) readTagPayload(Tag.TAG_COMPOUND, data, accounter);
    }

    /** A nameless root of any type, as the network sends it. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }

    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        return type == Tag.TAG_END ? EndTag.INSTANCE : readTagPayload(type, in, accounter);
    }

    // The byte counts are the game's estimates of each tag's memory use.
    private static Tag readTagPayload(byte type, DataInput in, NbtAccounter acc) throws IOException {
        // In this stub an IOException from a bad payload or tag id reaches the caller unchanged,
        // whereas the game's NbtIo wraps it in an unchecked ReportedNbtException that carries a
        // crash report.
        switch (type) {
            case Tag.TAG_BYTE -> { acc.accountBytes(9); return ByteTag.valueOf(in.readByte()); }
            case Tag.TAG_SHORT -> { acc.accountBytes(10); return ShortTag.valueOf(in.readShort()); }
            case Tag.TAG_INT -> { acc.accountBytes(12); return IntTag.valueOf(in.readInt()); }
            case Tag.TAG_LONG -> { acc.accountBytes(16); return LongTag.valueOf(in.readLong()); }
            case Tag.TAG_FLOAT -> { acc.accountBytes(12); return FloatTag.valueOf(in.readFloat()); }
            case Tag.TAG_DOUBLE -> { acc.accountBytes(16); return DoubleTag.valueOf(in.readDouble()); }
            case Tag.TAG_STRING -> {
                String s = in.readUTF();
                acc.accountBytes(36 + 2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[length(in, acc, 1)];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[length(in, acc, 4)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[length(in, acc, 8)];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST -> {
                acc.pushDepth();
                byte elem = in.readByte();
                int n = in.readInt();
                if (elem == Tag.TAG_END && n > 0) throw new IOException("Missing type on ListTag");
                acc.accountBytes(36 + 4L * n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(ListTag.unwrap(readTagPayload(elem, in, acc)));
                acc.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND -> {
                acc.pushDepth();
                acc.accountBytes(48);
                Map<String, Tag> map = new LinkedHashMap<>();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    acc.accountBytes(28 + 2L * key.length());
                    if (map.put(key, readTagPayload(t, in, acc)) == null) acc.accountBytes(36);
                }
                acc.popDepth();
                return new CompoundTag(map);
            }
            default -> throw new IOException("Invalid tag id: " + type);
        }
    }

    /** An array's length, its bytes counted before the array is made. */
    private static int length(DataInput in, NbtAccounter acc, int bytesEach) throws IOException {
        int n = in.readInt();
        acc.accountBytes(24 + (long) bytesEach * n);
        return n;
    }
}

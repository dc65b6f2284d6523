// Stand-in for Minecraft: the basic stream codecs over netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    /** For data from the other side: at most 2 MiB of NBT. */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = compoundTagCodec(() -> NbtAccounter.create(2097152));
    /** For data from the server: no size budget. */
    StreamCodec<ByteBuf, CompoundTag> TRUSTED_COMPOUND_TAG = compoundTagCodec(NbtAccounter::unlimitedHeap);

    static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, a) -> {
            // For an array over maxSize the game throws netty's EncoderException, not
            // IllegalStateException.
            if (a.length > maxSize) throw new IllegalStateException("ByteArray with size " + a.length + " is bigger than allowed " + maxSize);
            FriendlyByteBuf.writeVarInt(buf, a.length);
            buf.writeBytes(a);
        }, buf -> {
            int n = FriendlyByteBuf.readVarInt(buf);
            // The game throws netty's DecoderException for this case.
            if (n > maxSize) throw new IllegalArgumentException("ByteArray with size " + n + " is bigger than allowed " + maxSize);
            byte[] a = new byte[n];
            buf.readBytes(a);
            return a;
        });
    }

    static StreamCodec<ByteBuf, CompoundTag> compoundTagCodec(Supplier<NbtAccounter> accounter) {
        return StreamCodec.of(FriendlyByteBuf::writeNbt, buf -> {
            if (FriendlyByteBuf.readNbt(buf, accounter.get()) instanceof CompoundTag c) return c;
            // The game throws netty's DecoderException here as well.
            throw new IllegalArgumentException("Not a compound tag");
        });
    }
}

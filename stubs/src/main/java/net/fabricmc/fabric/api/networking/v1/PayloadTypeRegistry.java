// Stand-in for the Fabric API: the payload types of one direction, each with the StreamCodec that turns it into bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound");
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound");

    private final String direction;
    private final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    /**
     * Fabric's register returns the type paired with its codec, while this stub returns nothing.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Payload " + type.id() + " is already registered " + direction);
    }

    public boolean has(Identifier id) {
        return codecs.containsKey(id);
    }

    // Stand-in extras: the wire form is the codec's bytes; decoding must use up every byte, as the game checks.
    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        ByteBuf raw = Unpooled.buffer();
        ((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codec(payload.type().id())).encode(new FriendlyByteBuf(raw), payload);
        return ByteBufUtil.getBytes(raw);
    }

    public CustomPacketPayload decode(Identifier id, byte[] data) {
        ByteBuf raw = Unpooled.wrappedBuffer(data);
        CustomPacketPayload p = (CustomPacketPayload) codec(id).decode(new FriendlyByteBuf(raw));
        if (raw.isReadable()) throw new IllegalStateException("Payload " + id + " left " + raw.readableBytes() + " bytes unread");
        return p;
    }

    private StreamCodec<? super FriendlyByteBuf, ?> codec(Identifier id) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered " + direction);
        return codec;
    }
}

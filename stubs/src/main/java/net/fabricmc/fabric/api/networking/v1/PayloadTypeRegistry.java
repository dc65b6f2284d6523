// Stand-in for the Fabric API: the payload types of one direction, each with the StreamCodec that turns it into bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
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

    public synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                                   StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Payload " + type.id() + " is already registered " + direction);
    }

    public boolean has(Identifier id) {
        return codecs.containsKey(id);
    }

    // Stand-in extras: the wire form is the codec's bytes; decoding must use up every byte, as the game checks.
    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        var codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered " + direction);
        ByteBuf raw = Unpooled.buffer();
        codec.encode(new FriendlyByteBuf(raw), payload);
        byte[] out = new byte[raw.readableBytes()];
        raw.readBytes(out);
        return out;
    }

    public CustomPacketPayload decode(Identifier id, byte[] data) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered " + direction);
        ByteBuf raw = Unpooled.wrappedBuffer(data);
        CustomPacketPayload p = (CustomPacketPayload) codec.decode(new FriendlyByteBuf(raw));
        if (raw.isReadable())
            throw new IllegalStateException("Payload " + id + " left " + raw.readableBytes() + " bytes unread");
        return p;
    }
}

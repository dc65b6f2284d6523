/*
 * Defines the five custom packets the mod exchanges and the stream codecs that encode them, plus
 * helpers that turn a CompoundTag into compressed NBT bytes and back. The book travels as such a
 * byte array inside BookSync, while team snapshots and editor operations travel as compound tags.
 * register() binds each payload type to its codec in one direction: three go to the client and two
 * go to the server. It must run before any of these payloads are sent or receivers are registered
 * for them.
 */
package net.cytera.questsicons.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Network payloads. */
public final class QuestNet {
    private QuestNet() {}
    /**
     * Every payload id shares the questsicons namespace, so only the path (book, team, notify,
     * action, edit) tells them apart.
     */
    private static Identifier rl(String p) { return Identifier.fromNamespaceAndPath("questsicons", p); }

    /**
     * Writes the tag as compressed NBT into memory, and decompress reads that format back, so the
     * two form a round trip. Any IOException in either direction is rethrown unchecked.
     */
    public static byte[] compress(CompoundTag tag) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.writeCompressed(tag, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    public static CompoundTag decompress(byte[] data) {
        try {
            return NbtIo.readCompressed(new ByteArrayInputStream(data), NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===== Payloads =====
    /** Book content (compressed NBT bytes). */
    public record BookSync(byte[] data, boolean canEdit) implements CustomPacketPayload {
        public static final Type<BookSync> TYPE = new Type<>(rl("book"));
        /**
         * Data is decoded as a length-prefixed byte array capped at 16 * 1024 * 1024 = 16,777,216
         * bytes, followed by canEdit as one boolean. The order of the pairs fixes the wire order.
         */
        public static final StreamCodec<FriendlyByteBuf, BookSync> CODEC = StreamCodec.composite(
                ByteBufCodecs.byteArray(16 * 1024 * 1024), BookSync::data,
                ByteBufCodecs.BOOL, BookSync::canEdit, BookSync::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Team progress snapshot sent to the client. */
    public record TeamSync(CompoundTag data) implements CustomPacketPayload {
        public static final Type<TeamSync> TYPE = new Type<>(rl("team"));
        public static final StreamCodec<FriendlyByteBuf, TeamSync> CODEC = ByteBufCodecs.TRUSTED_COMPOUND_TAG
                .map(TeamSync::new, TeamSync::data).cast();
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client notifications. */
    public record Notify(int kind, long id) implements CustomPacketPayload {
        /**
         * Values for kind. Both fields are written as variable-length integers, so a kind from 0
         * to 3 takes one byte.
         */
        public static final int QUEST = 0, CHAPTER = 1, OPEN = 2, CLAIMED = 3;
        public static final Type<Notify> TYPE = new Type<>(rl("notify"));
        public static final StreamCodec<FriendlyByteBuf, Notify> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Notify::kind, ByteBufCodecs.VAR_LONG, Notify::id, Notify::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Player actions. */
    public record Action(int action, long id, int extra) implements CustomPacketPayload {
        /**
         * Values for action. extra is sent with every action, so Action(CLAIM, id, 0) still
         * encodes three variable-length numbers, in the order action, id, extra.
         */
        public static final int SUBMIT = 0, CLAIM = 1, CLAIM_ALL = 2, REQUEST_SYNC = 3;
        public static final Type<Action> TYPE = new Type<>(rl("action"));
        public static final StreamCodec<FriendlyByteBuf, Action> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Action::action,
                ByteBufCodecs.VAR_LONG, Action::id,
                ByteBufCodecs.VAR_INT, Action::extra, Action::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Editor operation. */
    public record Edit(CompoundTag op) implements CustomPacketPayload {
        public static final Type<Edit> TYPE = new Type<>(rl("edit"));
        public static final StreamCodec<FriendlyByteBuf, Edit> CODEC = ByteBufCodecs.COMPOUND_TAG
                .map(Edit::new, Edit::op).cast();
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(BookSync.TYPE, BookSync.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TeamSync.TYPE, TeamSync.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Notify.TYPE, Notify.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Edit.TYPE, Edit.CODEC);
    }
}

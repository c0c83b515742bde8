/*
 * Carries a player's timer state in a custom payload. Once applied, the payload is kept in a
 * static field that client code reads back. The codec writes scope, ticks and the active flag in
 * that order and reads them in the same order. apply replaces the stored payload whole, so the
 * newest one applied always wins.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A player's timer as the server counts it: its scope key, the ticks left and whether it runs. The
 * client keeps the last one received.
 */
public record TimerSyncPayload(String scope, int remainingTicks, boolean active) implements CustomPacketPayload {

    public static final Type<TimerSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "timer_sync"));

    public static final StreamCodec<FriendlyByteBuf, TimerSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The scope is written without an explicit cap, so the buffer's default maximum
                // string length applies on both sides.
                buf.writeUtf(payload.scope());
                buf.writeVarInt(payload.remainingTicks());
                buf.writeBoolean(payload.active());
            },
            buf -> new TimerSyncPayload(buf.readUtf(), buf.readVarInt(), buf.readBoolean()));

    /**
     * Volatile, so a read on another thread sees the payload most recently stored by apply; stays
     * null until the first apply.
     */
    @Nullable
    private static volatile TimerSyncPayload clientTimer;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Runs on the client: this becomes the timer it shows. */
    public void apply() {
        clientTimer = this;
    }

    /** The client's last received timer, or {@code null} before any. */
    @Nullable
    public static TimerSyncPayload clientTimer() {
        return clientTimer;
    }
}

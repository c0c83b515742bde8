/*
 * Declares the ride's packet types and their byte codecs: three client-to-server intents
 * (ReadyPayload and ClosePayload carry only the session id, and InputPayload adds an input code
 * and a client tick) and five server-to-client messages carrying the ride setup, pre-rolled waves,
 * live state, events and destination tints. Each record pairs a TYPE, keyed by an id under the
 * cobblesafari namespace, with a STREAM_CODEC whose encoder and decoder must use the same field
 * order and the same widths. The shared UUID_CODEC and the int constants for inputs, events and
 * end reasons let both sides interpret fields that travel as plain ints. Small counts and codes go
 * out as VarInts, and measurements go out as doubles.
 */
package teltero.cobblesafari.warpride.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Ultra Warp Ride network payloads.
 *
 * <p>Server -> client: {@link OpenPayload}, {@link WavesPayload}, {@link StatePayload},
 * {@link EventPayload} and {@link DestinationSyncPayload}. Client -> server: {@link ReadyPayload},
 * {@link InputPayload}s and {@link ClosePayload}.
 */
public final class WarpRidePayloads {

    /**
     * Writes a UUID as two raw longs, most significant half first, for a fixed 16 bytes; the
     * decoder reads them back in that order because Java evaluates constructor arguments left to
     * right.
     */
    private static final StreamCodec<FriendlyByteBuf, UUID> UUID_CODEC = StreamCodec.of(
            (buf, uuid) -> {
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong())
    );

    /**
     * handleInput in WarpRideNetworking drops any input below INPUT_LEFT or above INPUT_JUMP, so
     * these three codes must stay a contiguous range with LEFT lowest and JUMP highest.
     */
    public static final int INPUT_LEFT = 0;
    public static final int INPUT_RIGHT = 1;
    public static final int INPUT_JUMP = 2;

    /**
     * Codes for EventPayload.event; each is a small non-negative int, so it encodes as a single
     * VarInt byte.
     */
    public static final int EVENT_POSITIVE = 0;
    public static final int EVENT_NEGATIVE = 1;
    public static final int EVENT_DRIFT = 2;
    /** The ship went through a wave's portal. */
    public static final int EVENT_PORTAL_TAKEN = 3;
    /** The ride ended. */
    public static final int EVENT_RIDE_ENDED = 4;
    public static final int EVENT_LAUNCH = 5;
    public static final int EVENT_PANIC = 6;
    public static final int EVENT_HANDOFF = 7;

    /** How the ride ended. */
    public static final int END_REASON_PORTAL = 0;
    /**
     * handleClose passes this reason to WarpRideManager.endSession whenever a matching
     * ClosePayload arrives.
     */
    public static final int END_REASON_ABORTED = 1;
    public static final int END_REASON_HANDOFF = 2;

    private WarpRidePayloads() {
    }

    /**
     * Builds the namespaced id for a payload Type; for example, id("warpride_ready") gives
     * cobblesafari:warpride_ready, and every TYPE below uses a different path.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }

    // --- Plain data --------------------------------------------------------

    /** One object on the wire. {@code lane} is -1 for a portal. */
    public record ObjectData(int kind, int lane, int rank, int typeId) {
    }

    /**
     * The wire form of a Wave: its index, its track position and its object list, with each
     * WaveObject flattened to the int-only ObjectData.
     */
    public record WaveData(int index, double trackPos, List<ObjectData> objects) {
    }

    /** One destination type's tint: the destination type id and its packed colour. */
    public record TintData(int typeId, int tint) {
    }

    // --- Client -> server --------------------------------------------------

    /** The client is ready; the ride starts here. */
    public record ReadyPayload(UUID sessionId) implements CustomPacketPayload {

        /**
         * Only the session id travels; before acting, the server's resolve checks it against the
         * player's current session and owner.
         */
        public static final Type<ReadyPayload> TYPE = new Type<>(id("warpride_ready"));

        public static final StreamCodec<FriendlyByteBuf, ReadyPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> UUID_CODEC.encode(buf, p.sessionId()),
                buf -> new ReadyPayload(UUID_CODEC.decode(buf))
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            // Each payload record reports its shared static TYPE, so every instance of a record
            // carries the same id.
            return TYPE;
        }
    }

    /** An input intent, with the client tick it was made on. */
    public record InputPayload(UUID sessionId, int input, long clientTick) implements CustomPacketPayload {

        /**
         * On receipt, handleInput rate-limits these with a 20 ms floor before it range-checks the
         * input code.
         */
        public static final Type<InputPayload> TYPE = new Type<>(id("warpride_input"));

        /**
         * The order is session id, input code, client tick; the tick is a VarLong, so small
         * non-negative ticks cost few bytes, while a negative tick takes the full ten.
         */
        public static final StreamCodec<FriendlyByteBuf, InputPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    UUID_CODEC.encode(buf, p.sessionId());
                    buf.writeVarInt(p.input());
                    buf.writeVarLong(p.clientTick());
                },
                buf -> new InputPayload(UUID_CODEC.decode(buf), buf.readVarInt(), buf.readVarLong())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The client closed the ride; the server ends the session.
     */
    public record ClosePayload(UUID sessionId) implements CustomPacketPayload {

        public static final Type<ClosePayload> TYPE = new Type<>(id("warpride_close"));

        public static final StreamCodec<FriendlyByteBuf, ClosePayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> UUID_CODEC.encode(buf, p.sessionId()),
                buf -> new ClosePayload(UUID_CODEC.decode(buf))
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // --- Server -> client --------------------------------------------------

    /**
     * The player's whole initialisation: session id, the ride's configuration, and {@code
     * showTutorial}.
     */
    public record OpenPayload(UUID sessionId, boolean showTutorial,
                              double minSpeed, double maxSpeed, double waveSpacingLy, double visibleDepthLy,
                              int ringCount, double projectionK, double startEnergy,
                              int inputCooldownMs, int jumpTransitMs,
                              double ringFourRadius, double fifthPlaneDepth, double flyPastMaxScale,
                              int starCount, int canvasWidth, int canvasHeight,
                              int lagBudgetTicks, int laneRotationMs,
                              double portalHoldWaves, double driftSeconds, double warpAnimSeconds,
                              double fadeToBlackSeconds,
                              double steeringBase, double steeringPerEnergy,
                              int introTicks, int introLaunchTick)
            implements CustomPacketPayload {

        public static final Type<OpenPayload> TYPE = new Type<>(id("warpride_open"));

        /**
         * The encoder writes all 27 fields in record order, and the decoder hands its reads to the
         * constructor in that same order, relying on left-to-right argument evaluation; adding,
         * removing or reordering a field means changing the record and both lambdas together, or
         * every later field is read from the wrong bytes.
         */
        public static final StreamCodec<FriendlyByteBuf, OpenPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    UUID_CODEC.encode(buf, p.sessionId());
                    buf.writeBoolean(p.showTutorial());
                    // Each double is a fixed 8 bytes, so speeds, distances and durations keep full
                    // precision, while whole-number settings go as VarInts and must be read back
                    // with readVarInt.
                    buf.writeDouble(p.minSpeed());
                    buf.writeDouble(p.maxSpeed());
                    buf.writeDouble(p.waveSpacingLy());
                    buf.writeDouble(p.visibleDepthLy());
                    buf.writeVarInt(p.ringCount());
                    buf.writeDouble(p.projectionK());
                    buf.writeDouble(p.startEnergy());
                    buf.writeVarInt(p.inputCooldownMs());
                    buf.writeVarInt(p.jumpTransitMs());
                    buf.writeDouble(p.ringFourRadius());
                    buf.writeDouble(p.fifthPlaneDepth());
                    buf.writeDouble(p.flyPastMaxScale());
                    buf.writeVarInt(p.starCount());
                    buf.writeVarInt(p.canvasWidth());
                    buf.writeVarInt(p.canvasHeight());
                    buf.writeVarInt(p.lagBudgetTicks());
                    buf.writeVarInt(p.laneRotationMs());
                    buf.writeDouble(p.portalHoldWaves());
                    buf.writeDouble(p.driftSeconds());
                    buf.writeDouble(p.warpAnimSeconds());
                    buf.writeDouble(p.fadeToBlackSeconds());
                    buf.writeDouble(p.steeringBase());
                    buf.writeDouble(p.steeringPerEnergy());
                    buf.writeVarInt(p.introTicks());
                    buf.writeVarInt(p.introLaunchTick());
                },
                buf -> new OpenPayload(UUID_CODEC.decode(buf), buf.readBoolean(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readVarInt(), buf.readDouble(),
                        buf.readDouble(), buf.readVarInt(), buf.readVarInt(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                        buf.readVarInt(), buf.readVarInt(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readDouble(), buf.readDouble(),
                        buf.readVarInt(), buf.readVarInt())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** The per-type tint entries for destination types. */
    public record DestinationSyncPayload(List<TintData> tints) implements CustomPacketPayload {

        public static final Type<DestinationSyncPayload> TYPE = new Type<>(id("warpride_destination_sync"));

        public static final StreamCodec<FriendlyByteBuf, DestinationSyncPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    // The count goes first, then each entry as a VarInt type id and the tint as a
                    // fixed four-byte int, so a packed colour with its top bit set costs no more
                    // than any other.
                    buf.writeVarInt(p.tints().size());
                    for (TintData t : p.tints()) {
                        buf.writeVarInt(t.typeId());
                        buf.writeInt(t.tint());
                    }
                },
                buf -> {
                    // Reads the count written above and then exactly that many pairs, in write
                    // order; an empty list is sent as a lone zero count and decodes to an empty
                    // list.
                    int size = buf.readVarInt();
                    List<TintData> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(new TintData(buf.readVarInt(), buf.readInt()));
                    }
                    return new DestinationSyncPayload(list);
                }
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** The waves already rolled ahead of the ship. Lanes are sent shifted by one so -1 encodes as a VarInt 0. */
    public record WavesPayload(UUID sessionId, List<WaveData> waves) implements CustomPacketPayload {

        public static final Type<WavesPayload> TYPE = new Type<>(id("warpride_waves"));

        public static final StreamCodec<FriendlyByteBuf, WavesPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    UUID_CODEC.encode(buf, p.sessionId());
                    // The layout is session id and wave count, then for each wave its index, track
                    // position and object count, followed by each object as four VarInts.
                    buf.writeVarInt(p.waves().size());
                    for (WaveData w : p.waves()) {
                        buf.writeVarInt(w.index());
                        buf.writeDouble(w.trackPos());
                        buf.writeVarInt(w.objects().size());
                        for (ObjectData o : w.objects()) {
                            buf.writeVarInt(o.kind());
                            // Portals carry lane -1 (WaveObject.NO_LANE), and a negative VarInt
                            // takes five bytes; the +1 shift sends -1 as 0 in one byte and lanes 0
                            // to 7 as 1 to 8.
                            buf.writeVarInt(o.lane() + 1);
                            buf.writeVarInt(o.rank());
                            buf.writeVarInt(o.typeId());
                        }
                    }
                },
                buf -> {
                    UUID sessionId = UUID_CODEC.decode(buf);
                    int waveCount = buf.readVarInt();
                    // Each list is sized from the count just read, so the nested loop consumes
                    // exactly as many objects as each wave announced.
                    List<WaveData> waves = new ArrayList<>(waveCount);
                    for (int i = 0; i < waveCount; i++) {
                        int index = buf.readVarInt();
                        double trackPos = buf.readDouble();
                        int objectCount = buf.readVarInt();
                        List<ObjectData> objects = new ArrayList<>(objectCount);
                        for (int j = 0; j < objectCount; j++) {
                            // Undoes the lane shift, so a received 0 becomes -1 again; the four
                            // reads follow the write order kind, lane, rank, typeId.
                            objects.add(new ObjectData(buf.readVarInt(), buf.readVarInt() - 1,
                                    buf.readVarInt(), buf.readVarInt()));
                        }
                        waves.add(new WaveData(index, trackPos, objects));
                    }
                    return new WavesPayload(sessionId, waves);
                }
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** The authoritative ride state. */
    public record StatePayload(UUID sessionId, double odometer, double energy, int lane, double speed,
                               int cooldownTicks, boolean drifting,
                               boolean frozen,
                               int phase, long serverTick) implements CustomPacketPayload {

        public static final Type<StatePayload> TYPE = new Type<>(id("warpride_state"));

        public static final StreamCodec<FriendlyByteBuf, StatePayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    UUID_CODEC.encode(buf, p.sessionId());
                    buf.writeDouble(p.odometer());
                    buf.writeDouble(p.energy());
                    buf.writeVarInt(p.lane());
                    buf.writeDouble(p.speed());
                    buf.writeVarInt(p.cooldownTicks());
                    buf.writeBoolean(p.drifting());
                    buf.writeBoolean(p.frozen());
                    buf.writeVarInt(p.phase());
                    // The server tick goes last as a VarLong; the decoder must read drifting
                    // before frozen as written here, because swapping the two booleans would still
                    // decode without any error.
                    buf.writeVarLong(p.serverTick());
                },
                buf -> new StatePayload(UUID_CODEC.decode(buf), buf.readDouble(), buf.readDouble(),
                        buf.readVarInt(), buf.readDouble(), buf.readVarInt(),
                        buf.readBoolean(), buf.readBoolean(),
                        buf.readVarInt(), buf.readVarLong())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Feedback for an event. {@code event}: see the EVENT_* constants. */
    public record EventPayload(UUID sessionId, int event, int waveIndex, int a, int b, double value)
            implements CustomPacketPayload {

        public static final Type<EventPayload> TYPE = new Type<>(id("warpride_event"));

        public static final StreamCodec<FriendlyByteBuf, EventPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    UUID_CODEC.encode(buf, p.sessionId());
                    buf.writeVarInt(p.event());
                    // waveIndex is shifted up by one, so a waveIndex of -1 goes out as 0 in one
                    // byte, and the decoder subtracts one to restore it; a and b go unshifted.
                    buf.writeVarInt(p.waveIndex() + 1);
                    buf.writeVarInt(p.a());
                    buf.writeVarInt(p.b());
                    buf.writeDouble(p.value());
                },
                buf -> new EventPayload(UUID_CODEC.decode(buf), buf.readVarInt(), buf.readVarInt() - 1,
                        buf.readVarInt(), buf.readVarInt(), buf.readDouble())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}

/*
 * Carries the HUD's view of the player's zone objectives from server to client. The codec writes a
 * visibility flag and a VarInt count, then each view's six fields in a fixed order, and the reader
 * must take them in that same order. A payload with visible false tells the client to show no
 * objectives.
 */
package teltero.cobblesafari.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The player's objectives for the zone they stand in, for the HUD; {@link #hidden()} when they stand in
 * none.
 */
public record ObjectivesHudSyncPayload(boolean visible, List<ObjectiveView> objectives) implements CustomPacketPayload {

    public static final Type<ObjectivesHudSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "objectives_hud_sync"));

    /** One task as the HUD shows it; an empty species and a type index of -1 mean none. */
    public record ObjectiveView(String taskId, int targetCount, int progress, boolean complete, String speciesId,
                                int typeIndex) {
    }

    public static final StreamCodec<FriendlyByteBuf, ObjectivesHudSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBoolean(payload.visible());
                buf.writeVarInt(payload.objectives().size());
                for (ObjectiveView view : payload.objectives()) {
                    buf.writeUtf(view.taskId());
                    buf.writeVarInt(view.targetCount());
                    buf.writeVarInt(view.progress());
                    buf.writeBoolean(view.complete());
                    buf.writeUtf(view.speciesId());
                    // The type index is a plain int rather than a VarInt, so -1 for none takes
                    // four bytes rather than the five a VarInt would need.
                    buf.writeInt(view.typeIndex());
                }
            },
            buf -> {
                boolean visible = buf.readBoolean();
                int size = buf.readVarInt();
                ObjectiveView[] views = new ObjectiveView[size];
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the reads follow the writer's
                    // order: task id, target count, progress, complete, species, type index.
                    views[i] = new ObjectiveView(buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean(),
                            buf.readUtf(), buf.readInt());
                }
                return new ObjectivesHudSyncPayload(visible, List.of(views));
            });

    public ObjectivesHudSyncPayload {
        // Copies the list, so later changes to the caller's list do not reach the payload;
        // List.copyOf also rejects null elements.
        objectives = List.copyOf(objectives);
    }

    public static ObjectivesHudSyncPayload hidden() {
        // On the wire this is just false followed by a zero count.
        return new ObjectivesHudSyncPayload(false, List.of());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

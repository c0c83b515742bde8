/*
 * Defines the message carrying a portal spawner's settings to the server, consumed by
 * PortalSpawnerConfigServerHandler.handleSave. Fields are written by position, so the writer and
 * reader must keep the same order. Every integer field uses VarInt encoding.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SavePortalSpawnerConfigPayload(
		BlockPos pos,
		boolean enabled,
		String destination,
		int lifespanSeconds,
		int mode,
		int intervalSeconds,
		int minIntervalSeconds,
		int maxIntervalSeconds,
		int minSignal) implements CustomPacketPayload {

	public static final Type<SavePortalSpawnerConfigPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_portal_spawner_config"));

	/**
	 * Longest destination id in characters for both writeUtf and readUtf. The handler then
	 * separately checks the id against registered dungeons.
	 */
	private static final int MAX_ID = 256;

	public static final StreamCodec<FriendlyByteBuf, SavePortalSpawnerConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> {
				buf.writeBlockPos(payload.pos);
				buf.writeBoolean(payload.enabled);
				buf.writeUtf(payload.destination, MAX_ID);
				// VarInt keeps small second counts to one or two bytes, while a negative value
				// always takes five.
				buf.writeVarInt(payload.lifespanSeconds);
				// The mode travels as a raw ordinal; the handler maps it with
				// PortalSpawnerMode.byOrdinal.
				buf.writeVarInt(payload.mode);
				buf.writeVarInt(payload.intervalSeconds);
				buf.writeVarInt(payload.minIntervalSeconds);
				buf.writeVarInt(payload.maxIntervalSeconds);
				buf.writeVarInt(payload.minSignal);
			},
			buf -> new SavePortalSpawnerConfigPayload(
					buf.readBlockPos(),
					buf.readBoolean(),
					buf.readUtf(MAX_ID),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

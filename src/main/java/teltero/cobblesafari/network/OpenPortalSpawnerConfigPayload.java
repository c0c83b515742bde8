/*
 * Carries a portal spawner's position, its settings, the list of destinations to pick from, and
 * its current status with the ticks remaining, so the config screen can open with them. The codec
 * writes the fields in record order: ints as var-ints, the remaining ticks as a var-long, strings
 * capped at 256 characters, and the list as a count followed by each entry.
 */
package teltero.cobblesafari.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the portal spawner config screen for a given block-entity position. */
public record OpenPortalSpawnerConfigPayload(
		BlockPos pos,
		boolean enabled,
		String destination,
		int lifespanSeconds,
		int mode,
		int intervalSeconds,
		int minIntervalSeconds,
		int maxIntervalSeconds,
		int minSignal,
		List<String> destinations,
		int status,
		long statusRemainingTicks
) implements CustomPacketPayload {

	public static final Type<OpenPortalSpawnerConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_portal_spawner_config"));

	/**
	 * The same cap applies to the chosen destination and to every entry in the list.
	 */
	private static final int MAX_ID = 256;

	public static final StreamCodec<FriendlyByteBuf, OpenPortalSpawnerConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeBlockPos(p.pos);
				buf.writeBoolean(p.enabled);
				buf.writeUtf(p.destination, MAX_ID);
				// Var-ints take one byte for 0 to 127 and more for larger values; a negative value
				// takes five bytes but still round-trips.
				buf.writeVarInt(p.lifespanSeconds);
				buf.writeVarInt(p.mode);
				buf.writeVarInt(p.intervalSeconds);
				buf.writeVarInt(p.minIntervalSeconds);
				buf.writeVarInt(p.maxIntervalSeconds);
				buf.writeVarInt(p.minSignal);
				// A var-int size comes first and then each string; an empty list costs one zero
				// byte, and readList rebuilds the list in the same order.
				buf.writeCollection(p.destinations, (b, s) -> b.writeUtf(s, MAX_ID));
				buf.writeVarInt(p.status);
				// Written as a var-long, so for example 1,200 ticks takes two bytes instead of
				// eight.
				buf.writeVarLong(p.statusRemainingTicks);
			},
			buf -> new OpenPortalSpawnerConfigPayload(
					buf.readBlockPos(),
					buf.readBoolean(),
					buf.readUtf(MAX_ID),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readList(b -> b.readUtf(MAX_ID)),
					buf.readVarInt(),
					buf.readVarLong()
			)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

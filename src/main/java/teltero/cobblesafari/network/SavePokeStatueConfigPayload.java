/*
 * Defines the message that saves a statue's configuration, which
 * PokeStatueConfigServerHandler.handleSave reads on the server. The codec writes the twelve fields
 * without tags, in declaration order. The reader must consume them in that same order, or every
 * later field shifts.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SavePokeStatueConfigPayload(
		BlockPos pos,
		int variant,
		String species,
		int mode,
		float scale,
		int color,
		String animation,
		float progress,
		boolean fixed,
		float speed,
		boolean showDummy,
		boolean particles) implements CustomPacketPayload {

	public static final Type<SavePokeStatueConfigPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_pokestatue_config"));

	/**
	 * Caps on string length in characters. writeUtf throws when asked to encode a longer string,
	 * and readUtf rejects longer incoming ones, so a 300-character species name fails either way.
	 */
	private static final int MAX_SPECIES = 256;
	private static final int MAX_ANIMATION = 64;

	public static final StreamCodec<FriendlyByteBuf, SavePokeStatueConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> {
				buf.writeBlockPos(payload.pos);
				// Ints here are fixed four-byte writes and floats are four bytes each; booleans
				// take one byte.
				buf.writeInt(payload.variant);
				buf.writeUtf(payload.species, MAX_SPECIES);
				buf.writeInt(payload.mode);
				buf.writeFloat(payload.scale);
				buf.writeInt(payload.color);
				buf.writeUtf(payload.animation, MAX_ANIMATION);
				buf.writeFloat(payload.progress);
				buf.writeBoolean(payload.fixed);
				buf.writeFloat(payload.speed);
				buf.writeBoolean(payload.showDummy);
				buf.writeBoolean(payload.particles);
			},
			buf -> new SavePokeStatueConfigPayload(
					buf.readBlockPos(),
					buf.readInt(),
					buf.readUtf(MAX_SPECIES),
					buf.readInt(),
					buf.readFloat(),
					buf.readInt(),
					buf.readUtf(MAX_ANIMATION),
					buf.readFloat(),
					buf.readBoolean(),
					buf.readFloat(),
					buf.readBoolean(),
					buf.readBoolean()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

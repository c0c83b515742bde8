/*
 * Carries a statue block's position and eleven display settings, so the config screen can open
 * pre-filled. The codec writes the fields in record order: ints as fixed four-byte values rather
 * than var-ints, floats as four bytes, booleans as one byte, and the two strings length-prefixed
 * with separate caps. The decoder must read them back in exactly that order.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Ouvre l'écran de config d'une statue Pokémon. */
public record OpenPokeStatueConfigPayload(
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
		boolean particles
) implements CustomPacketPayload {

	public static final Type<OpenPokeStatueConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_pokestatue_config"));

	/**
	 * Species may be up to 256 characters and animation up to 64; a longer value fails to encode,
	 * and a longer incoming one fails to decode.
	 */
	private static final int MAX_SPECIES = 256;
	private static final int MAX_ANIMATION = 64;

	public static final StreamCodec<FriendlyByteBuf, OpenPokeStatueConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeBlockPos(p.pos);
				buf.writeInt(p.variant);
				buf.writeUtf(p.species, MAX_SPECIES);
				buf.writeInt(p.mode);
				buf.writeFloat(p.scale);
				// The colour goes out as a full fixed int, so all 32 bits survive, including
				// values with the top bit set.
				buf.writeInt(p.color);
				buf.writeUtf(p.animation, MAX_ANIMATION);
				buf.writeFloat(p.progress);
				buf.writeBoolean(p.fixed);
				buf.writeFloat(p.speed);
				buf.writeBoolean(p.showDummy);
				buf.writeBoolean(p.particles);
			},
			buf -> new OpenPokeStatueConfigPayload(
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
					buf.readBoolean()
			)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

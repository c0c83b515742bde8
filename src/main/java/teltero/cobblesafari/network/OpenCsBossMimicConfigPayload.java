/*
 * Carries a boss mimic block's position, its two block ids and its mode index, so a config screen
 * can open with the current values. These are the same three values that
 * CsBossMimicConfigServerHandler reads back from its save payload. The codec writes the fields in
 * record order, and the decoder must read them in that same order.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the config screen for a boss mimic block entity. */
public record OpenCsBossMimicConfigPayload(
		BlockPos pos,
		String mimicBlockId,
		String battleMimicBlockId,
		int mode
) implements CustomPacketPayload {

	public static final Type<OpenCsBossMimicConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_csboss_mimic_config"));

	/**
	 * Applies to both ids; a longer string fails to encode on the sender and fails to decode on
	 * the receiver.
	 */
	private static final int MAX_STR = 256;

	public static final StreamCodec<FriendlyByteBuf, OpenCsBossMimicConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeBlockPos(p.pos);
				buf.writeUtf(p.mimicBlockId, MAX_STR);
				buf.writeUtf(p.battleMimicBlockId, MAX_STR);
				// The mode travels as a var-int index, and on save Mode.byIndex turns such an
				// index back into a mode.
				buf.writeVarInt(p.mode);
			},
			buf -> new OpenCsBossMimicConfigPayload(
					buf.readBlockPos(),
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readVarInt()
			)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

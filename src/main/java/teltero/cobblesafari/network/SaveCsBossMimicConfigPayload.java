/*
 * Client-to-server message with the boss mimic config screen's edits, handed by ModNetworking to
 * CsBossMimicConfigServerHandler. The codec writes the position, the two block ids and the mode,
 * and reads them back in the same order.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The boss mimic config screen's edits, for the block at {@code pos}; the reply to {@link OpenCsBossMimicConfigPayload}. */
public record SaveCsBossMimicConfigPayload(
		BlockPos pos,
		String mimicBlockId,
		String battleMimicBlockId,
		int mode
) implements CustomPacketPayload {

	public static final Type<SaveCsBossMimicConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_csboss_mimic_config"));

	/**
	 * The same caps and layout as the open payload: each block id at most 256 characters, the mode a VarInt.
	 */
	private static final int MAX_STR = 256;

	public static final StreamCodec<FriendlyByteBuf, SaveCsBossMimicConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				// The read side applies the same 256-character cap, so a longer id from the client
				// fails to decode.
				buf.writeBlockPos(p.pos);
				buf.writeUtf(p.mimicBlockId, MAX_STR);
				buf.writeUtf(p.battleMimicBlockId, MAX_STR);
				buf.writeVarInt(p.mode);
			},
			buf -> new SaveCsBossMimicConfigPayload(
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

/*
 * Carries the lost item config screen's edits for one block position as a custom payload. The
 * stream codec writes the nine fields in declaration order and reads them back in the same order.
 * It borrows its string caps from OpenLostItemConfigPayload, so both payloads share the same
 * limits.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The lost item config screen's edits, for the block at {@code pos}; the reply to {@link OpenLostItemConfigPayload}. */
public record SaveLostItemConfigPayload(
		BlockPos pos,
		String skin,
		int mode,
		String lootTable,
		int minRoll,
		int maxRoll,
		String itemId,
		String itemComponents,
		int itemCount
) implements CustomPacketPayload {

	/**
	 * The id that identifies this payload type on receipt, in the cobblesafari namespace.
	 */
	public static final Type<SaveLostItemConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_lost_item_config"));

	/**
	 * The same caps as the open payload. Read order must mirror write order.
	 */
	public static final StreamCodec<FriendlyByteBuf, SaveLostItemConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeBlockPos(p.pos);
				// Each string is capped by the same constant when written and when read, so a
				// string over the cap fails to encode instead of being cut short.
				buf.writeUtf(p.skin, OpenLostItemConfigPayload.MAX_ID);
				// Mode, roll bounds and count go out as VarInts, which are short for small values;
				// nothing here checks their ranges.
				buf.writeVarInt(p.mode);
				buf.writeUtf(p.lootTable, OpenLostItemConfigPayload.MAX_ID);
				buf.writeVarInt(p.minRoll);
				buf.writeVarInt(p.maxRoll);
				buf.writeUtf(p.itemId, OpenLostItemConfigPayload.MAX_ID);
				// Item components get their own MAX_COMPONENTS cap; every other string uses
				// MAX_ID.
				buf.writeUtf(p.itemComponents, OpenLostItemConfigPayload.MAX_COMPONENTS);
				buf.writeVarInt(p.itemCount);
			},
			buf -> new SaveLostItemConfigPayload(
					buf.readBlockPos(),
					buf.readUtf(OpenLostItemConfigPayload.MAX_ID),
					buf.readVarInt(),
					buf.readUtf(OpenLostItemConfigPayload.MAX_ID),
					buf.readVarInt(),
					buf.readVarInt(),
					buf.readUtf(OpenLostItemConfigPayload.MAX_ID),
					buf.readUtf(OpenLostItemConfigPayload.MAX_COMPONENTS),
					buf.readVarInt()
			)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

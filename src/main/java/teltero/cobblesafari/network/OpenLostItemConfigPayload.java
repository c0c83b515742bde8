/*
 * Server-to-client message that opens the lost item config screen for the block at pos. The codec
 * writes the position, skin, mode, loot table, the LootDefaults pools, the item id, the component
 * text and the count, and the reader takes them back in the same order under the same length caps.
 */
package teltero.cobblesafari.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Opens the config screen for a lost item block entity: its skin, mode, loot table, default pools with their roll
 * bounds, and its single item as id, component text and count.
 */
public record OpenLostItemConfigPayload(
		BlockPos pos,
		String skin,
		int mode,
		String lootTable,
		LootDefaults pools,
		String itemId,
		String itemComponents,
		int itemCount
) implements CustomPacketPayload {

	public static final Type<OpenLostItemConfigPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_lost_item_config"));

	/** Skin names, loot table and item ids. */
	static final int MAX_ID = 256;
	/** The item's component text, in item-argument form. */
	static final int MAX_COMPONENTS = 4096;

	public static final StreamCodec<FriendlyByteBuf, OpenLostItemConfigPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeBlockPos(p.pos);
				buf.writeUtf(p.skin, MAX_ID);
				buf.writeVarInt(p.mode);
				buf.writeUtf(p.lootTable, MAX_ID);
				// The pools are encoded by LootDefaults' own codec in the middle of the stream, so
				// its layout must match on both sides as well.
				LootDefaults.STREAM_CODEC.encode(buf, p.pools);
				buf.writeUtf(p.itemId, MAX_ID);
				// The component text gets the larger 4096-character cap; longer text fails to
				// encode.
				buf.writeUtf(p.itemComponents, MAX_COMPONENTS);
				buf.writeVarInt(p.itemCount);
			},
			buf -> new OpenLostItemConfigPayload(
					buf.readBlockPos(),
					buf.readUtf(MAX_ID),
					buf.readVarInt(),
					buf.readUtf(MAX_ID),
					LootDefaults.STREAM_CODEC.decode(buf),
					buf.readUtf(MAX_ID),
					buf.readUtf(MAX_COMPONENTS),
					buf.readVarInt()
			)
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Server-to-client message for the teleport prompt, sent by ModNetworking.sendOpenTpAccept. Its
 * codec writes four strings, three booleans and a VarInt price in a fixed order and reads them
 * back in the same order.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Opens the teleport prompt, which asks the player to travel to {@code dimensionName} and shows the logo
 * {@code logoId}. The answer comes back in a {@link TpAcceptResponsePayload} naming the same {@code source}, the
 * feature that asked.
 * {@code timed}, {@code paid}, {@code price}, {@code priceItem} and {@code warning} describe the trip for the
 * features that charge or time it; a plain trip, such as the Safari drone's exit, sends them false, 0 and "".
 */
public record OpenTpAcceptPayload(
		String dimensionName,
		String logoId,
		boolean timed,
		boolean paid,
		int price,
		String priceItem,
		String source,
		boolean warning
) implements CustomPacketPayload {

	public static final Type<OpenTpAcceptPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_tp_accept"));

	/**
	 * Caps all four strings on both write and read; a longer name, logo id, price item or source
	 * fails to encode.
	 */
	private static final int MAX_STR = 256;

	public static final StreamCodec<FriendlyByteBuf, OpenTpAcceptPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeUtf(p.dimensionName, MAX_STR);
				buf.writeUtf(p.logoId, MAX_STR);
				buf.writeBoolean(p.timed);
				buf.writeBoolean(p.paid);
				buf.writeVarInt(p.price);
				buf.writeUtf(p.priceItem, MAX_STR);
				// The source is what routes the answer back to the right feature; an answer naming
				// a source absent from ModNetworking's table is dropped.
				buf.writeUtf(p.source, MAX_STR);
				buf.writeBoolean(p.warning);
			},
			buf -> new OpenTpAcceptPayload(
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readVarInt(),
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readBoolean()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Carries a yes/no answer to a teleport prompt, together with the source string naming the prompt
 * it answers, encoded as a capped string followed by a boolean.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The player's answer to a teleport prompt, routed by the source that opened it. */
public record TpAcceptResponsePayload(String source, boolean accepted) implements CustomPacketPayload {

	public static final Type<TpAcceptResponsePayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "tp_accept_response"));

	/**
	 * The same cap is used for the write and the read, so a source longer than 256 characters
	 * fails to encode or decode.
	 */
	private static final int MAX_STR = 256;

	public static final StreamCodec<FriendlyByteBuf, TpAcceptResponsePayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeUtf(p.source, MAX_STR);
				buf.writeBoolean(p.accepted);
			},
			buf -> new TpAcceptResponsePayload(buf.readUtf(MAX_STR), buf.readBoolean()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

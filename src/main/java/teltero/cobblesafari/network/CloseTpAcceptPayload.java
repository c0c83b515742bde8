/*
 * Empty server-to-client message, registered in ModNetworking. Its unit codec writes and reads
 * nothing and always decodes to the shared INSTANCE.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Closes the teleport prompt, when the server has withdrawn it. It carries no bytes. */
public record CloseTpAcceptPayload() implements CustomPacketPayload {

	/**
	 * One shared value is enough because the record has no fields; ModNetworking.sendCloseTpAccept
	 * sends it.
	 */
	public static final CloseTpAcceptPayload INSTANCE = new CloseTpAcceptPayload();

	public static final Type<CloseTpAcceptPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "close_tp_accept"));

	public static final StreamCodec<FriendlyByteBuf, CloseTpAcceptPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Defines the network message that carries one entity id for a rainbow feather use, routed under
 * the cobblesafari:rainbow_feather_used id. The codec writes that id as a single VarInt, so small
 * ids take fewer bytes than a fixed int.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RainbowFeatherUsedPayload(int entityId) implements CustomPacketPayload {
	public static final Type<RainbowFeatherUsedPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "rainbow_feather_used"));

	public static final StreamCodec<FriendlyByteBuf, RainbowFeatherUsedPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, RainbowFeatherUsedPayload::entityId, RainbowFeatherUsedPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

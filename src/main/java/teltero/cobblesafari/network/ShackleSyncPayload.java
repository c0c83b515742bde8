/*
 * Defines the network message that reports whether the entity with the given id is shackled. The
 * codec writes a VarInt id followed by a one-byte boolean, in that order. It rebuilds the record
 * through its canonical constructor.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ShackleSyncPayload(int entityId, boolean shackled) implements CustomPacketPayload {
	public static final Type<ShackleSyncPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "shackle_sync"));

	public static final StreamCodec<FriendlyByteBuf, ShackleSyncPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ShackleSyncPayload::entityId,
			ByteBufCodecs.BOOL, ShackleSyncPayload::shackled,
			ShackleSyncPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Defines the network message for a Rotom phone activation, carrying the item stack involved and
 * an integer kind. The codec encodes the stack first with the registry-aware ItemStack codec,
 * which is why it needs a RegistryFriendlyByteBuf. It then writes the kind as a VarInt.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record RotomPhoneActivationPayload(ItemStack device, int kind) implements CustomPacketPayload {
	/**
	 * Kind values shared by sender and receiver: 0 for glide, 1 for fall. The codec itself accepts
	 * any integer.
	 */
	public static final int KIND_GLIDE = 0;
	public static final int KIND_FALL = 1;

	public static final Type<RotomPhoneActivationPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "rotomphone_activation"));

	public static final StreamCodec<RegistryFriendlyByteBuf, RotomPhoneActivationPayload> STREAM_CODEC = StreamCodec.composite(
			ItemStack.STREAM_CODEC, RotomPhoneActivationPayload::device,
			ByteBufCodecs.VAR_INT, RotomPhoneActivationPayload::kind,
			RotomPhoneActivationPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Defines the network message that carries a player's onboarding choices. Its codec adds no bytes
 * of its own: encode and decode both delegate to OnboardingChoices.STREAM_CODEC. The wire format
 * therefore follows that codec exactly.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.onboarding.OnboardingChoices;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload carrying the player's onboarding answers.
 */
public record SaveOnboardingPayload(OnboardingChoices choices) implements CustomPacketPayload {

	/**
	 * Both sides must register this same id for the payload to be routed to its handler.
	 */
	public static final Type<SaveOnboardingPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_onboarding"));

	public static final StreamCodec<FriendlyByteBuf, SaveOnboardingPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> OnboardingChoices.STREAM_CODEC.encode(buf, payload.choices()),
			buf -> new SaveOnboardingPayload(OnboardingChoices.STREAM_CODEC.decode(buf))
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

/*
 * Wraps one OnboardingChoices value for sending. The codec delegates entirely to
 * OnboardingChoices.STREAM_CODEC and adds nothing around it, so the wire format is exactly that
 * type's format. Any change to OnboardingChoices' codec changes this payload too, with no edit
 * needed here.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.onboarding.OnboardingChoices;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens the onboarding screen with the given initial choices. */
public record OpenOnboardingPayload(OnboardingChoices initial) implements CustomPacketPayload {
	public static final Type<OpenOnboardingPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_onboarding"));

	public static final StreamCodec<FriendlyByteBuf, OpenOnboardingPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> OnboardingChoices.STREAM_CODEC.encode(buf, payload.initial()),
			buf -> new OpenOnboardingPayload(OnboardingChoices.STREAM_CODEC.decode(buf))
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

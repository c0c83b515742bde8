/*
 * Sends the eight onboarding checkboxes as one byte. toBits sets bit i for the i-th record
 * component in declaration order, and fromBits reads the same positions back. Reordering or
 * inserting a component therefore changes what the other side decodes.
 */
package teltero.cobblesafari.onboarding;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * The values edited by the onboarding screen, one boolean per checkbox, packed
 * into a single byte on the network.
 */
public record OnboardingChoices(
		boolean legendariesAndMythicals,
		boolean ultraBeasts,
		boolean paradox,
		boolean missingRegular,
		boolean portalSpawns,
		boolean portalNotification,
		boolean rewardBalloons,
		boolean megaShowdown
) {

	/**
	 * Reading the byte as unsigned (0 to 255) keeps bit 7, the megaShowdown flag, free of sign
	 * extension.
	 */
	public static final StreamCodec<FriendlyByteBuf, OnboardingChoices> STREAM_CODEC =
			StreamCodec.of(
					(buf, c) -> buf.writeByte(c.toBits()),
					buf -> fromBits(buf.readUnsignedByte()));

	/**
	 * For example, ultraBeasts (index 1) and portalSpawns (index 4) both true give 2 + 16 = 18.
	 */
	private int toBits() {
		boolean[] flags = {
				legendariesAndMythicals, ultraBeasts, paradox, missingRegular,
				portalSpawns, portalNotification, rewardBalloons, megaShowdown
		};
		int bits = 0;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				bits |= 1 << i;
			}
		}
		return bits;
	}

	private static OnboardingChoices fromBits(int bits) {
		return new OnboardingChoices(
				bit(bits, 0), bit(bits, 1), bit(bits, 2), bit(bits, 3),
				bit(bits, 4), bit(bits, 5), bit(bits, 6), bit(bits, 7));
	}

	private static boolean bit(int bits, int index) {
		return (bits & (1 << index)) != 0;
	}
}

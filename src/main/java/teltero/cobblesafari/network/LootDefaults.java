/*
 * Holds four loot-pool id strings and a min/max roll pair. The codec writes the strings, each
 * capped at 512 characters, and then the two rolls as fixed four-byte ints. The decoder reads the
 * same fields back in the same order, so both lambdas must change together.
 */
package teltero.cobblesafari.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Default loot-pool identifiers and roll bounds.
 */
public record LootDefaults(
		String poolBerryId,
		String poolCandyId,
		String poolBallsId,
		String poolTreasuresId,
		int minRoll,
		int maxRoll) {

	private static final int MAX_STR = 512;

	public static final StreamCodec<FriendlyByteBuf, LootDefaults> STREAM_CODEC = StreamCodec.of(
			(buf, d) -> {
				buf.writeUtf(d.poolBerryId, MAX_STR);
				buf.writeUtf(d.poolCandyId, MAX_STR);
				buf.writeUtf(d.poolBallsId, MAX_STR);
				buf.writeUtf(d.poolTreasuresId, MAX_STR);
				buf.writeInt(d.minRoll);
				buf.writeInt(d.maxRoll);
			},
			buf -> new LootDefaults(
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readUtf(MAX_STR),
					buf.readInt(),
					buf.readInt())
	);
}

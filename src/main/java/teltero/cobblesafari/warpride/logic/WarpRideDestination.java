package teltero.cobblesafari.warpride.logic;

import org.jetbrains.annotations.Nullable;

/**
 * One warp-ride destination, loaded from
 * {@code ultra_warp_ride/destination/*.json}.
 *
 * <p>{@code typeId} is the key the registry resolves a destination by and must
 * be unique across files. {@link #structurePool} names the structure pool the
 * destination's contents are placed from.</p>
 *
 * <p>A destination with a non-blank {@link #dimension} uses that dimension, and
 * {@link #dungeonId()} is derived from it ({@code "cobblesafari:dungeon_bog" ->
 * "dungeon_bog"}). A destination without one uses the shared dungeon,
 * {@link #SHARED_DUNGEON_ID}.</p>
 *
 * <p>A non-blank {@link #biome} only applies to a destination without its own
 * dimension; see {@link #effectiveBiome()}.</p>
 *
 * <p>{@link #tint} is a packed ARGB int. {@link #normalPool} and
 * {@link #rewardPool} are the destination's two encounter pools.
 * {@link #rewardPoolPercentOverride}, when present, replaces the shared
 * per-rank reward-pool chance.</p>
 */
public record WarpRideDestination(String destinationId, int typeId, int weight,
                                  String structurePool, int tint, String dimension, String biome,
                                  WarpRideEncounterPool normalPool,
                                  WarpRideEncounterPool rewardPool,
                                  double @Nullable [] rewardPoolPercentOverride) {

	/** Dungeon id used by every destination without its own dimension. */
	public static final String SHARED_DUNGEON_ID = "dungeon_ultraspace";

	/** The path of this destination's own dimension, or {@link #SHARED_DUNGEON_ID}. */
	public String dungeonId() {
		// indexOf returns -1 when there is no namespace, so +1 yields 0 and the whole string is
		// kept: "cobblesafari:dungeon_bog" gives "dungeon_bog", and a bare "dungeon_bog" stays
		// "dungeon_bog".
		return hasOwnDimension() ? dimension.substring(dimension.indexOf(':') + 1) : SHARED_DUNGEON_ID;
	}

	/** Whether this destination brings its own dimension rather than the shared one. */
	public boolean hasOwnDimension() {
		// Null and whitespace-only both mean the shared dungeon.
		return dimension != null && !dimension.isBlank();
	}

	/**
	 * The biome for this destination, or {@code null} when it has its own
	 * dimension, whose biome then applies.
	 */
	public String effectiveBiome() {
		return hasOwnDimension() ? null : biome;
	}

	/**
	 * The reward-pool chance for {@code rank}: the override when present (rank
	 * clamped to its range), otherwise the value from {@code rewards}.
	 */
	public double rewardPoolPercent(int rank, WarpRideRewards rewards) {
		if (rewardPoolPercentOverride != null) {
			// Out-of-range ranks read the nearest end. With a four-entry override, rank 7 reads
			// index 3 and rank -1 reads index 0. The loader only builds overrides of exactly
			// RANK_COUNT entries.
			return rewardPoolPercentOverride[Math.clamp(rank, 0, rewardPoolPercentOverride.length - 1)];
		}
		return rewards.rewardPoolPercent(rank);
	}
}

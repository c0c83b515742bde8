package teltero.cobblesafari.warpride.logic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * The piecewise distance-band difficulty table.
 *
 * <p>Each {@link Band} carries the rank-roll weights, the portal chance, the
 * bonus chance (optionally ramped towards the next band) and the per-wave
 * negative-count weights (optionally ramped as well). {@link #bandFor} resolves
 * the band by highest {@code fromDistance} &le; distance.</p>
 */
public final class WarpRideDifficulty {

	/** Highest negative count a wave can roll. */
	public static final int MAX_NEGATIVES_PER_WAVE = 3;
	/** Number of rank tiers. */
	public static final int RANK_COUNT = 4;

	public static final class Band {
		public final int fromDistance;
		/** Rank-roll weights, indexed by rank. */
		public final double[] rankWeights;
		/** Portal chance, 0.0-1.0. */
		public final double portalChance;
		/** Bonus chance at the start of this band; read through {@link #bonusChanceAt}. */
		public final double bonusChance;
		/**
		 * Bonus chance reached by the next band's start. Equal to
		 * {@link #bonusChance} for a band built with the five-argument constructor.
		 */
		public final double bonusChanceTo;
		/** Per-wave negative-count weights, indexed by quantity 0-3. */
		public final double[] negativeWeights;
		/**
		 * Negative-count weights reached by the next band's start. The same array
		 * as {@link #negativeWeights} for a band built with the five-argument
		 * constructor.
		 */
		public final double[] negativeWeightsTo;

		/** A band whose bonus chance and negative-count weights do not ramp. */
		public Band(int fromDistance, double[] rankWeights, double portalChance,
					double bonusChance, double[] negativeWeights) {
			this(fromDistance, rankWeights, portalChance, bonusChance, bonusChance, negativeWeights, negativeWeights);
		}

		public Band(int fromDistance, double[] rankWeights, double portalChance,
					double bonusChance, double bonusChanceTo,
					double[] negativeWeights, double[] negativeWeightsTo) {
			this.fromDistance = fromDistance;
			this.rankWeights = rankWeights;
			this.portalChance = portalChance;
			this.bonusChance = bonusChance;
			this.bonusChanceTo = bonusChanceTo;
			this.negativeWeights = negativeWeights;
			this.negativeWeightsTo = negativeWeightsTo;
		}

		public int rollRank(RandomSource random) {
			return rollIndex(random, rankWeights);
		}

		/** The bonus chance at {@code t} of the way from this band to the next, 0..1. */
		public double bonusChanceAt(double t) {
			// Band 300 ramps 0.80 to 0.40. At t = 0.5 that gives 0.80 + (0.40 - 0.80) * 0.5 =
			// 0.60.
			return bonusChance + (bonusChanceTo - bonusChance) * t;
		}

		/**
		 * Rolls how many negative species a wave carries, given how far through
		 * this band it is. When {@link #negativeWeightsTo} is the same array as
		 * {@link #negativeWeights}, or {@code t <= 0}, the start weights are rolled
		 * directly; otherwise the two are mixed at {@code t}.
		 */
		public int rollNegativeCount(RandomSource random, double t) {
			// This compares references, not contents. Two equal but separate arrays take the
			// mixing path, which rolls the same weights.
			if (negativeWeightsTo == negativeWeights || t <= 0.0) {
				return rollIndex(random, negativeWeights);
			}
			double[] mixed = new double[negativeWeights.length];
			for (int i = 0; i < mixed.length; i++) {
				// Band 600 mixes {0.75, 0.25, 0, 0} towards {0.70, 0.30, 0, 0}. At t = 0.5 that
				// gives {0.725, 0.275, 0, 0}.
				mixed[i] = negativeWeights[i] + (negativeWeightsTo[i] - negativeWeights[i]) * t;
			}
			return rollIndex(random, mixed);
		}

		/** Rolls an index proportional to {@code weights}; a non-positive total falls back to 0. */
		private static int rollIndex(RandomSource random, double[] weights) {
			double total = 0;
			for (double w : weights) {
				total += w;
			}
			// All-zero weights give index 0, which is rank 0 or no negatives.
			if (total <= 0) {
				return 0;
			}
			double roll = random.nextDouble() * total;
			double acc = 0;
			for (int i = 0; i < weights.length; i++) {
				acc += weights[i];
				if (roll < acc) {
					return i;
				}
			}
			// This catches a roll that never drops below the running sum, e.g. through
			// floating-point rounding. The last index takes it.
			return weights.length - 1;
		}
	}

	private final int noBonusDistance;
	private final List<Band> bands;
	private final WarpRideRewards rewards;

	public WarpRideDifficulty(int noBonusDistance, List<Band> bands, WarpRideRewards rewards) {
		this.noBonusDistance = noBonusDistance;
		// bands must be non-empty and sorted by ascending fromDistance. indexFor stops at the
		// first band above the distance.
		this.bands = List.copyOf(bands);
		this.rewards = rewards == null ? WarpRideRewards.defaults() : rewards;
	}

	public int noBonusDistance() {
		return noBonusDistance;
	}

	public List<Band> bands() {
		return bands;
	}

	/** The reward settings; defaults when none were given. */
	public WarpRideRewards rewards() {
		return rewards;
	}

	/** Highest {@code fromDistance} &le; distance; clamps to the first band below range, last band above it. */
	public Band bandFor(double distance) {
		return bands.get(indexFor(distance));
	}

	private int indexFor(double distance) {
		int chosen = 0;
		for (int i = 0; i < bands.size(); i++) {
			// Because the list is ascending, the first band above the distance ends the search.
			if (distance >= bands.get(i).fromDistance) {
				chosen = i;
			} else {
				break;
			}
		}
		return chosen;
	}

	/**
	 * Where {@code distance} sits inside band {@code index}, 0..1. The final band
	 * stays at 0, having no next band to rise towards.
	 */
	private double progressIn(int index, double distance) {
		if (index + 1 >= bands.size()) {
			return 0.0;
		}
		double from = bands.get(index).fromDistance;
		double to = bands.get(index + 1).fromDistance;
		// The gap is floored at 1 so equal starts cannot divide by zero. Band 300 to 600 at
		// distance 450 gives (450 - 300) / 300 = 0.5. A distance below the band's start gives 0.
		return Math.max(0.0, Math.min(1.0, (distance - from) / Math.max(1.0, to - from)));
	}

	/** The bonus chance for a wave at {@code distance}, ramped across its band. */
	public double bonusChanceAt(double distance) {
		int index = indexFor(distance);
		return bands.get(index).bonusChanceAt(progressIn(index, distance));
	}

	/**
	 * Rolls how many negative species a wave at {@code distance} carries, ramped
	 * within the band it falls in - see {@link Band#rollNegativeCount}.
	 */
	public int rollNegativeCount(RandomSource random, double distance) {
		int index = indexFor(distance);
		return bands.get(index).rollNegativeCount(random, progressIn(index, distance));
	}

	/** Built-in difficulty table. */
	public static WarpRideDifficulty defaults() {
		double[] r0    = {1.00, 0.00, 0.00, 0.00};
		double[] r1000 = {0.78, 0.20, 0.02, 0.00};
		double[] r1500 = {0.66, 0.30, 0.04, 0.00};
		double[] r2000 = {0.52, 0.40, 0.08, 0.00};
		double[] r2500 = {0.33, 0.50, 0.16, 0.01};
		double[] r3000 = {0.32, 0.50, 0.16, 0.02};
		double[] r3500 = {0.31, 0.50, 0.16, 0.03};
		double[] r4000 = {0.30, 0.50, 0.16, 0.04};
		double[] r4500 = {0.29, 0.50, 0.16, 0.05};
		// Weights {0, 0, 1, 0} mean a wave always carries exactly two negatives.
		double[] wall  = {0.00, 0.00, 1.00, 0.00}; // negative weights: always exactly two

		List<Band> b = new ArrayList<>();
		// single(0.0) means waves in the opening band carry no negatives.
		b.add(new Band(0,     r0,    0.06, 0.80, single(0.0)));
		b.add(new Band(300,   r0,    0.06, 0.80, 0.40, single(0.20), single(0.20)));
		b.add(new Band(600,   r0,    0.06, 0.40, 0.30, single(0.25), single(0.30)));
		b.add(new Band(1000,  r1000, 0.07, 0.30, single(0.35)));
		b.add(new Band(1500,  r1500, 0.07, 0.25, single(0.40)));
		// From 2000 to 5000, every 500 starts a 100-wide wall band that forces two negatives,
		// before one-negative waves resume.
		b.add(new Band(2000,  r2000, 0.08, 0.20, wall));
		b.add(new Band(2100,  r2000, 0.08, 0.20, single(0.45)));
		b.add(new Band(2500,  r2500, 0.08, 0.20, wall));
		b.add(new Band(2600,  r2500, 0.08, 0.15, single(0.50)));
		b.add(new Band(3000,  r3000, 0.09, 0.12, wall));
		b.add(new Band(3100,  r3000, 0.09, 0.12, single(0.55)));
		b.add(new Band(3500,  r3500, 0.09, 0.10, wall));
		b.add(new Band(3600,  r3500, 0.09, 0.10, single(0.60)));
		b.add(new Band(4000,  r4000, 0.10, 0.08, wall));
		b.add(new Band(4100,  r4000, 0.10, 0.08, single(0.65)));
		b.add(new Band(4500,  r4500, 0.10, 0.05, wall));
		b.add(new Band(4600,  r4500, 0.10, 0.05, single(0.70)));
		b.add(new Band(5000,  r4500, 0.10, 0.05, wall));
		// As the last band it never ramps, because progressIn stays 0. Its bonus chance is 0 from
		// 5100 on.
		b.add(new Band(5100,  r4500, 0.10, 0.00, single(0.75)));
		// noBonusDistance matches the start of the final band, whose bonus chance is 0.
		return new WarpRideDifficulty(5100, b, WarpRideRewards.defaults());
	}

	/** Negative-count weights: one negative with chance {@code p}, otherwise none. */
	private static double[] single(double p) {
		// p = 0.35 gives {0.65, 0.35, 0, 0}.
		return new double[]{1.0 - p, p, 0.0, 0.0};
	}
}

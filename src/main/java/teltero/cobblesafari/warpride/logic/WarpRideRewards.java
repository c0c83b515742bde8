package teltero.cobblesafari.warpride.logic;

import net.minecraft.util.Mth;

/**
 * The reward table of a ride: per-rank base values and per-step increments
 * for each reward, scaled by the performance factor.
 *
 * <p>This class only answers how likely each reward is; applying the result
 * to a Pokémon happens elsewhere.
 */
public final class WarpRideRewards {

    /** Upper bound for the number of perfect IVs. */
    public static final int MAX_PERFECT_IVS = 6;

    // Every row holds one value per rank (0..3); out-of-range ranks are
    // clamped into it.

    /** performance = distance / stepLy - 1. */
    private final int stepLy;
    /** Upper bound of the performance factor. */
    private final int maxSteps;

    // --- level ---
    private final int[] levelOffset;

    // --- IVs ---
    private final int[] ivPerfectCount;

    // --- percentage chances: base plus per-step increment ---
    private final double[] shinyPercentBase;
    private final double[] shinyPercentPerStep;
    private final double[] hiddenAbilityPercentBase;
    private final double[] hiddenAbilityPercentPerStep;
    private final double[] bonusMovePercentBase;
    private final double[] bonusMovePercentPerStep;
    private final double[] secondMovePercentBase;
    private final double[] secondMovePercentPerStep;

    // --- Alpha ---
    private final double[] alphaPercentBase;
    private final double[] alphaPercentPerStep;

    // --- reward pool share, in percent ---
    private final double[] rewardPoolPercent;

    public WarpRideRewards(int stepLy, int maxSteps, int[] levelOffset, int[] ivPerfectCount,
                           double[] shinyPercentBase, double[] shinyPercentPerStep,
                           double[] hiddenAbilityPercentBase, double[] hiddenAbilityPercentPerStep,
                           double[] bonusMovePercentBase, double[] bonusMovePercentPerStep,
                           double[] secondMovePercentBase, double[] secondMovePercentPerStep,
                           double[] alphaPercentBase, double[] alphaPercentPerStep,
                           double[] rewardPoolPercent) {
        // Clamped here as well, so a direct caller can neither make performanceFactor divide by
        // zero nor set a negative upper bound.
        this.stepLy = Math.max(1, stepLy);
        this.maxSteps = Math.max(0, maxSteps);
        // Rows are copied, so later writes to the arrays passed in, such as the loader's shared
        // defaults, do not reach this table. Lengths are not checked: every row needs at least
        // four entries, or a rank lookup throws.
        this.levelOffset = levelOffset.clone();
        this.ivPerfectCount = ivPerfectCount.clone();
        this.shinyPercentBase = shinyPercentBase.clone();
        this.shinyPercentPerStep = shinyPercentPerStep.clone();
        this.hiddenAbilityPercentBase = hiddenAbilityPercentBase.clone();
        this.hiddenAbilityPercentPerStep = hiddenAbilityPercentPerStep.clone();
        this.bonusMovePercentBase = bonusMovePercentBase.clone();
        this.bonusMovePercentPerStep = bonusMovePercentPerStep.clone();
        this.secondMovePercentBase = secondMovePercentBase.clone();
        this.secondMovePercentPerStep = secondMovePercentPerStep.clone();
        this.alphaPercentBase = alphaPercentBase.clone();
        this.alphaPercentPerStep = alphaPercentPerStep.clone();
        this.rewardPoolPercent = rewardPoolPercent.clone();
    }

    /** Distance converted to performance steps: distance / stepLy - 1, clamped to 0..maxSteps. */
    public double performanceFactor(int distanceLy) {
        // With stepLy 500 and maxSteps 9: 400 ly gives 0 (clamped from -0.2), 1250 ly gives 1.5,
        // and 6000 ly gives 9 (clamped from 11). The first stepLy of distance earns no step.
        return Mth.clamp((double) distanceLy / stepLy - 1.0, 0.0, maxSteps);
    }

    public int stepLy() {
        return stepLy;
    }

    public int maxSteps() {
        return maxSteps;
    }

    public int levelOffset(int rank) {
        // Unlike the other rows, the level offset is returned as stored, without a range.
        return levelOffset[clampRank(rank)];
    }

    public int ivPerfectCount(int rank) {
        return Mth.clamp(ivPerfectCount[clampRank(rank)], 0, MAX_PERFECT_IVS);
    }

    /**
     * With the built-in table, rank 3 at p = 0 computes 0 + 4 × 0 = 0 and is raised to 1.0.
     */
    public double shinyPercent(int rank, double p) {
        // Never below the base rate of rank 0.
        return Math.max(at(shinyPercentBase, shinyPercentPerStep, rank, p), shinyPercentBase[0]);
    }

    public double hiddenAbilityPercent(int rank, double p) {
        return at(hiddenAbilityPercentBase, hiddenAbilityPercentPerStep, rank, p);
    }

    public double bonusMovePercent(int rank, double p) {
        return at(bonusMovePercentBase, bonusMovePercentPerStep, rank, p);
    }

    public double secondMovePercent(int rank, double p) {
        return at(secondMovePercentBase, secondMovePercentPerStep, rank, p);
    }

    public double alphaPercent(int rank, double p) {
        return at(alphaPercentBase, alphaPercentPerStep, rank, p);
    }

    public double rewardPoolPercent(int rank) {
        return Mth.clamp(rewardPoolPercent[clampRank(rank)], 0.0, 100.0);
    }

    private double at(double[] base, double[] perStep, int rank, double p) {
        int r = clampRank(rank);
        // With the built-in bonus-move row at rank 2 and p = 1.5, the result is 6.6 + 6.6 × 1.5 =
        // 16.5.
        return Mth.clamp(base[r] + perStep[r] * p, 0.0, 100.0);
    }

    private static int clampRank(int rank) {
        // A rank of -1 reads rank 0, and a rank of 7 reads rank 3.
        return Mth.clamp(rank, 0, 3);
    }

    /** The built-in table, used when difficulty.json provides no rewards. */
    public static WarpRideRewards defaults() {
        return new WarpRideRewards(
                500, 9,
                // levelOffset.
                new int[]{-10, -5, 0, 5},
                // ivPerfectCount.
                new int[]{3, 4, 5, 6},
                // shinyPercent.
                new double[]{1.0, 1.0, 1.0, 0.0},
                new double[]{0.0, 1.0, 2.0, 4.0},
                // hiddenAbilityPercent.
                new double[]{0.0, 1.0, 2.0, 4.0},
                new double[]{0.0, 1.0, 2.0, 4.0},
                // bonusMovePercent.
                new double[]{0.0, 3.3, 6.6, 10.0},
                new double[]{0.0, 3.3, 6.6, 10.0},
                // secondMovePercent.
                new double[]{0.0, 0.0, 0.0, 5.0},
                new double[]{0.0, 0.0, 0.0, 5.0},
                // alphaPercent.
                new double[]{0.0, 1.0, 2.0, 3.0},
                new double[]{0.0, 1.0, 2.0, 3.0},
                // rewardPoolPercent.
                new double[]{0.0, 15.0, 25.0, 50.0});
    }
}

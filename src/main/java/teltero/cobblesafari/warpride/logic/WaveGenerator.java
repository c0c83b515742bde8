package teltero.cobblesafari.warpride.logic;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.config.UltraWarpRideConfig;

import net.minecraft.util.RandomSource;

/**
 * Builds one wave: whether it carries a portal, the portal rank clamp, and the {@link WaveObject}
 * shapes. The generator only places objects and reads its probabilities from
 * {@link WarpRideDifficultyLoader}.
 *
 * <p>Layout invariant: the lane chosen for a negative is never the lane carrying a positive in the
 * same wave.
 */
public final class WaveGenerator {

    /** The band has 8 lanes. */
    public static final int LANE_COUNT = 8;

    private final RandomSource random;
    private final UltraWarpRideConfig cfg;

    /**
     * Per generator instance, so the clamp warning is logged at most once per generator.
     */
    private boolean clampWarned;

    public WaveGenerator(RandomSource random, UltraWarpRideConfig cfg) {
        this.random = random;
        this.cfg = cfg;
    }

    public Wave generate(int index, double distance, int wavesSinceLastPortal, boolean forcePortal) {
        WarpRideDifficulty difficulty = WarpRideDifficultyLoader.get();
        WarpRideDifficulty.Band band = difficulty.bandFor(distance);

        List<WaveObject> objects = new ArrayList<>(4);

        // A forced portal ignores the spacing rule; otherwise the band's chance decides.
        boolean spacingAllows = wavesSinceLastPortal >= cfg.minPortalSpacingWaves;
        // The short-circuit means the portal roll draws from random only when the portal is not
        // forced and spacing allows. Reordering these terms shifts every later draw in the
        // sequence.
        boolean placePortal = forcePortal || (spacingAllows && random.nextDouble() < band.portalChance);
        if (placePortal) {
            int rank = band.rollRank(random);
            if (forcePortal) {
                // The rank cap applies only to forced portals. Portals rolled by chance keep the
                // band's rank.
                rank = Math.min(rank, cfg.forcedPortalMaxRank);
            }
            int typeId = WarpRideDestinationRegistry.rollTypeId(random);
            // A typeId below 1 means no destination type could be rolled.
            if (typeId >= 1) {
                objects.add(WaveObject.portal(rank, typeId));
            } else {
                // No eligible destination type: place no portal rather than a dead one.
                placePortal = false;
            }
        }

        // --- Objects ---------------------------------------------------------
        boolean[] laneTaken = new boolean[LANE_COUNT];

        // The positive is placed before the negatives so that laneTaken keeps every negative off
        // its lane.
        if (random.nextDouble() < difficulty.bonusChanceAt(distance)) {
            int lane = random.nextInt(LANE_COUNT);
            laneTaken[lane] = true;
            objects.add(WaveObject.positive(lane));
        }

        // Cap the negatives per wave so it stays avoidable; warn once when the table asks for more.
        int requested = difficulty.rollNegativeCount(random, distance);
        // Example: a table roll of 5 places 3 negatives and logs the warning once.
        int negatives = Math.min(requested, 3);
        if (requested > negatives && !clampWarned) {
            clampWarned = true;
            teltero.cobblesafari.CobbleSafari.LOGGER.warn(
                    "[WarpRide] The difficulty table asked for {} negatives on one wave; clamped to {}. Above that, a wave can block every lane reachable in one input and become unavoidable (plan 180 § 3.5)",
                    requested, 3);
        }

        int placed = 0;
        int guard = 0;
        // The guard bounds the loop at 64 lane draws. If it runs out, fewer negatives than
        // requested are placed. With at most 4 of 8 lanes taken, a free lane always exists.
        while (placed < negatives && guard < 64) {
            guard++;
            int lane = random.nextInt(LANE_COUNT);
            if (laneTaken[lane]) {
                continue;
            }
            laneTaken[lane] = true;
            objects.add(WaveObject.negative(lane));
            placed++;
        }

        // The track position depends only on the index. Example: index 4 with waveSpacingLy 2.5
        // gives trackPos 10.0.
        return new Wave(index, index * cfg.waveSpacingLy, objects);
    }
}

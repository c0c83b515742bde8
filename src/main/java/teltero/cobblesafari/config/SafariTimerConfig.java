package teltero.cobblesafari.config;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The Safari's dimension, and the dimensions whose visits run on a timer, with each timer's length.
 */
public final class SafariTimerConfig {

    /** One timed dimension's settings. */
    public static final class DimensionConfig {
        private final int timerDurationSeconds;

        public DimensionConfig(int timerDurationSeconds) {
            this.timerDurationSeconds = timerDurationSeconds;
        }

        public int getTimerDurationSeconds() {
            return timerDurationSeconds;
        }
    }

    private static final String SAFARI_DIMENSION_ID = "cobblesafari:domedimension";
    private static final ResourceLocation SAFARI_DIMENSION = ResourceLocation.parse(SAFARI_DIMENSION_ID);
    /** A Safari visit lasts 30 minutes. */
    private static final int SAFARI_TIMER_SECONDS = 30 * 60;

    private static final Map<String, DimensionConfig> DIMENSIONS = Map.of(
            SAFARI_DIMENSION_ID, new DimensionConfig(SAFARI_TIMER_SECONDS));

    private SafariTimerConfig() {}

    public static String getSafariDimensionId() {
        return SAFARI_DIMENSION_ID;
    }

    public static ResourceLocation getSafariDimensionRL() {
        return SAFARI_DIMENSION;
    }

    /** Whether a visit to the dimension {@code dimId} (such as "cobblesafari:domedimension") runs on a timer. */
    public static boolean hasDimensionTimer(String dimId) {
        return DIMENSIONS.containsKey(dimId);
    }

    public static Optional<DimensionConfig> getDimensionConfig(String dimId) {
        return Optional.ofNullable(DIMENSIONS.get(dimId));
    }
}

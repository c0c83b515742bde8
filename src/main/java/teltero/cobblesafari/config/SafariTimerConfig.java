package teltero.cobblesafari.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;

import net.minecraft.resources.ResourceLocation;

/**
 * The Safari's dimension, and the dimensions whose visits run on a timer, with each timer's length: the Safari and
 * the dungeons. Kept in {@code config/cobblesafari/safari_timer.json}; the file is read on first use.
 */
public final class SafariTimerConfig {

    /** One timed dimension's settings. */
    public static final class DimensionConfig {
        private int timerDurationSeconds;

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

    private static final String FILE_NAME = "safari_timer.json";

    /** The file's form; it holds the defaults: the Safari's timer, and each dungeon's own. */
    private static final class Values {
        Map<String, DimensionConfig> dimensions = new LinkedHashMap<>();

        Values() {
            dimensions.put(SAFARI_DIMENSION_ID, new DimensionConfig(SAFARI_TIMER_SECONDS));
            for (DungeonConfig dungeon : DungeonDimensions.getAll()) {
                dimensions.put(dungeon.getDimensionId(), new DimensionConfig(dungeon.getTimerDurationTicks() / 20));
            }
        }
    }

    private static Values values;

    private SafariTimerConfig() {}

    private static synchronized Values values() {
        if (values == null) {
            load();
        }
        return values;
    }

    /**
     * Reads the file over the defaults: each dimension it names with a duration of at least one second takes that
     * value, every other (or a null entry) keeps its default; a missing or unreadable file keeps them all.
     */
    public static synchronized void load() {
        Values loaded = JsonConfigFile.read(FILE_NAME, Values.class);
        values = new Values();
        if (loaded != null && loaded.dimensions != null) {
            loaded.dimensions.forEach((dimId, config) -> {
                if (config != null && config.timerDurationSeconds >= 1) {
                    values.dimensions.put(dimId, config);
                }
            });
        }
    }

    public static String getSafariDimensionId() {
        return SAFARI_DIMENSION_ID;
    }

    public static ResourceLocation getSafariDimensionRL() {
        return SAFARI_DIMENSION;
    }

    /** Whether a visit to the dimension {@code dimId} (such as "cobblesafari:domedimension") runs on a timer. */
    public static boolean hasDimensionTimer(String dimId) {
        return values().dimensions.containsKey(dimId);
    }

    public static Optional<DimensionConfig> getDimensionConfig(String dimId) {
        return Optional.ofNullable(values().dimensions.get(dimId));
    }
}

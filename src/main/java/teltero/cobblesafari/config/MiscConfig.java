package teltero.cobblesafari.config;

/**
 * Server settings that belong to no other config, kept in {@code config/cobblesafari/misc.json}.
 * The file is read on first use; {@link #save()} writes it back.
 */
public final class MiscConfig {

    private static final String FILE_NAME = "misc.json";

    /** Which groups of species that Cobblemon has not implemented yet may appear. */
    public static final class OnboardingState {
        public final boolean legendariesAndMythicals;
        public final boolean ultraBeasts;
        public final boolean paradox;
        public final boolean missingRegular;

        public OnboardingState(boolean legendariesAndMythicals, boolean ultraBeasts, boolean paradox, boolean missingRegular) {
            this.legendariesAndMythicals = legendariesAndMythicals;
            this.ultraBeasts = ultraBeasts;
            this.paradox = paradox;
            this.missingRegular = missingRegular;
        }
    }

    /** The file's form; each field holds its default. */
    private static final class Values {
        boolean askForOnboarding = true;
        boolean savedOnboarding = false;
        OnboardingState onboarding = new OnboardingState(false, false, false, false);
        boolean balloonEnabled = true;
        int balloonLifetimeTicks = 6000;
        boolean shardsClustersEnabled = false;
        int dailySystemResetHour = 0;
        int obstacleRespawnSeconds = 300;
        int obstacleResourceRespawnSeconds = 600;
        double hauntedMonitorStrikeChance = 0.05;
        boolean ultraReconElytraEnabled = true;
        long ultraWormholeDeviceRateLimitMs = 1000L;
        int ultraWormholeMinParentSeconds = 30;
        int ultraWormholeReserveSeconds = 10;
    }

    private static Values values;

    private MiscConfig() {}

    private static synchronized Values values() {
        if (values == null) {
            load();
        }
        return values;
    }

    /** Reads the file, or keeps the defaults when it is missing or unreadable. */
    public static synchronized void load() {
        Values loaded = JsonConfigFile.read(FILE_NAME, Values.class);
        values = loaded != null ? loaded : new Values();
        if (values.onboarding == null) {
            values.onboarding = new OnboardingState(false, false, false, false);
        }
    }

    public static synchronized void save() {
        JsonConfigFile.write(FILE_NAME, values());
    }

    /** True once: the flag is then cleared and saved, so the prompt is not offered again. */
    public static synchronized boolean consumeAskForOnboarding() {
        if (!values().askForOnboarding) {
            return false;
        }
        values.askForOnboarding = false;
        save();
        return true;
    }

    public static boolean hasSavedOnboarding() {
        return values().savedOnboarding;
    }

    public static OnboardingState getOnboardingState() {
        return values().onboarding;
    }

    public static void setOnboardingState(OnboardingState state) {
        values().onboarding = state;
        values.savedOnboarding = true;
    }

    public static boolean isBalloonEnabled() {
        return values().balloonEnabled;
    }

    public static void setBalloonEnabled(boolean enabled) {
        values().balloonEnabled = enabled;
    }

    public static int getBalloonLifetimeTicks() {
        return values().balloonLifetimeTicks;
    }

    public static boolean isShardsClustersEnabled() {
        return values().shardsClustersEnabled;
    }

    public static void setShardsClustersEnabled(boolean enabled) {
        values().shardsClustersEnabled = enabled;
    }

    public static int getDailySystemResetHour() {
        return values().dailySystemResetHour;
    }

    public static int getObstacleRespawnSeconds() {
        return values().obstacleRespawnSeconds;
    }

    public static int getObstacleResourceRespawnSeconds() {
        return values().obstacleResourceRespawnSeconds;
    }

    public static double getHauntedMonitorStrikeChance() {
        return values().hauntedMonitorStrikeChance;
    }

    public static boolean isUltraReconElytraEnabled() {
        return values().ultraReconElytraEnabled;
    }

    public static long getUltraWormholeDeviceRateLimitMs() {
        return values().ultraWormholeDeviceRateLimitMs;
    }

    public static int getUltraWormholeMinParentSeconds() {
        return values().ultraWormholeMinParentSeconds;
    }

    public static int getUltraWormholeReserveSeconds() {
        return values().ultraWormholeReserveSeconds;
    }
}

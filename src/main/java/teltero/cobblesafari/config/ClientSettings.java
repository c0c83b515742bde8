package teltero.cobblesafari.config;

/**
 * This client's own settings, kept in {@code config/cobblesafari/client.json}. The file is read on first use;
 * {@link #load()} reads it again.
 */
public final class ClientSettings {

    private static final String FILE_NAME = "client.json";

    /** The file's form; each field holds its default. */
    private static final class Values {
        boolean rotomFallTotemAnimation = true;
        boolean rotomGlideTotemAnimation = true;
        boolean warpRideFlashes = true;
        boolean objectivesHudShown = true;
    }

    private static Values values;

    private ClientSettings() {}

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
    }

    /** Whether the Rotom Phone's fall save plays the totem-style animation. */
    public static boolean isRotomFallTotemAnimation() {
        return values().rotomFallTotemAnimation;
    }

    /** Whether the Rotom Phone's glide plays the totem-style animation. */
    public static boolean isRotomGlideTotemAnimation() {
        return values().rotomGlideTotemAnimation;
    }

    /** Whether the Ultra Warp Ride flashes the screen on hits and pickups. */
    public static boolean isWarpRideFlashes() {
        return values().warpRideFlashes;
    }

    /** Whether the objectives HUD shows the objectives the server sends. */
    public static boolean isObjectivesHudShown() {
        return values().objectivesHudShown;
    }
}

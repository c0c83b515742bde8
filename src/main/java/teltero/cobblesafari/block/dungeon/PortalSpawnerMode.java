package teltero.cobblesafari.block.dungeon;

/**
 * Timing model of a {@link PortalSpawnerBlockEntity}. Declaration order is the
 * stored index (see {@link #byOrdinal}).
 */
public enum PortalSpawnerMode {
    /** Fixed cooldown of the configured interval after each portal closes. */
    INTERVAL("interval"),
    /** Cooldown re-rolled within [min, max] for every cycle. */
    RANDOM_INTERVAL("random_interval"),
    /** No schedule — spawns on each rising redstone edge while the spawn site is free. */
    REDSTONE("redstone");

    /**
     * Used in the translation key, so renaming it needs matching language entries.
     */
    private final String id;

    PortalSpawnerMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "gui.cobblesafari.portal_spawner.mode." + id;
    }

    /**
     * Negative or out-of-range indexes fall back to INTERVAL instead of throwing.
     */
    public static PortalSpawnerMode byOrdinal(int ordinal) {
        PortalSpawnerMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : INTERVAL;
    }
}

package teltero.cobblesafari.block.dungeon;

/** Transient state shown in the spawner GUI status line (nothing from this set is persisted). */
public enum PortalSpawnerStatus {
    DISABLED("disabled"),
    OPEN("open"),
    COOLDOWN("cooldown"),
    WAITING_SIGNAL("waiting_signal"),
    /** A spawn is due but the portal could not be placed; retried every check. */
    BLOCKED("blocked");

    private final String id;

    PortalSpawnerStatus(String id) {
        this.id = id;
    }

    /**
     * The id forms the language key, so renaming it needs matching entries.
     */
    public String translationKey() {
        return "gui.cobblesafari.portal_spawner.status." + id;
    }

    /** Whether the status line should show a countdown to {@code statusEndTick}. */
    public boolean hasCountdown() {
        return this == OPEN || this == COOLDOWN;
    }

    /**
     * Pairs with status.ordinal() sent in the open payload; an unknown index shows as DISABLED.
     */
    public static PortalSpawnerStatus byOrdinal(int ordinal) {
        PortalSpawnerStatus[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DISABLED;
    }
}

package teltero.cobblesafari.dungeon;

/**
 * One dungeon's entry in the portal pool config.
 */
public final class DungeonDimensionEntry {
    private boolean enabled = true;

    /** Whether spawned portals may lead to this dungeon. */
    public boolean isEnabled() {
        return enabled;
    }
}

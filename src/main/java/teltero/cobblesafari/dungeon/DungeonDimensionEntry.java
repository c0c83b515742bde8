/*
 * Carries one flag, enabled, which is true unless something sets it otherwise.
 */
package teltero.cobblesafari.dungeon;

/**
 * One dungeon's entry in the portal pool of {@link PortalSpawnConfig}.
 */
public final class DungeonDimensionEntry {

    private boolean enabled = true;

    /** Whether portals may lead to this dungeon. */
    public boolean isEnabled() {
        return enabled;
    }
}

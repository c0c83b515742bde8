/*
 * Holds the portal-spawn settings in one lazily loaded Values object read from and written to a
 * JSON file through JsonConfigFile. Every getter and setter goes through values(), which loads the
 * file on first use, so no explicit load call is needed first. Setters change only the in-memory
 * values; nothing reaches the file until save is called, and a later load replaces any unsaved
 * changes.
 */
package teltero.cobblesafari.dungeon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.config.JsonConfigFile;

/**
 * Portals that spawn into the dungeons: whether they spawn, whether players are told when one does, and the pool
 * of dungeons they may lead to, by dungeon id. Kept in {@code config/cobblesafari/portal_spawns.json}; the file is
 * read on first use, {@link #save()} writes it back.
 */
public final class PortalSpawnConfig {

    private static final String FILE_NAME = "portal_spawns.json";

    /** The file's form; each field holds its default. A dungeon missing from the pool counts as enabled. */
    private static final class Values {
        boolean enabled = true;
        boolean notificationEnabled = true;
        Map<String, DungeonDimensionEntry> dimensions = new LinkedHashMap<>();
    }

    /**
     * Null until the first access or an explicit load.
     */
    private static Values values;

    private PortalSpawnConfig() {}

    /**
     * Lazy entry point shared by every accessor; synchronized so two first callers do not both
     * load.
     */
    private static synchronized Values values() {
        if (values == null) {
            load();
        }
        return values;
    }

    /** Reads the file, or keeps the defaults when it is missing or unreadable. */
    public static synchronized void load() {
        Values loaded = JsonConfigFile.read(FILE_NAME, Values.class);
        // A missing or unreadable file yields the defaults declared in Values.
        values = loaded != null ? loaded : new Values();
        // A file that leaves out or nulls the pool would otherwise make getDimensionConfig fail on
        // a null map.
        if (values.dimensions == null) {
            values.dimensions = new LinkedHashMap<>();
        }
    }

    public static synchronized void save() {
        // Writes the current values, loading them first if nothing has been read yet.
        JsonConfigFile.write(FILE_NAME, values());
    }

    public static boolean isEnabled() {
        return values().enabled;
    }

    public static void setEnabled(boolean enabled) {
        // In memory only until save.
        values().enabled = enabled;
    }

    public static boolean isNotificationEnabled() {
        return values().notificationEnabled;
    }

    public static void setNotificationEnabled(boolean enabled) {
        values().notificationEnabled = enabled;
    }

    /** The pool entry of the dungeon {@code id}, if the pool names it. */
    public static Optional<DungeonDimensionEntry> getDimensionConfig(String id) {
        // An empty result lets callers pick their own default; getEnabledDungeonIdsForCycle treats
        // it as enabled.
        return Optional.ofNullable(values().dimensions.get(id));
    }
}

package teltero.cobblesafari.dungeon;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.neoforged.fml.loading.FMLPaths;

import teltero.cobblesafari.CobbleSafari;

/**
 * The portal pool, kept in {@code config/cobblesafari/portal_spawns.json} as
 * {@code {"dimensions": {"<dungeon id>": {"enabled": true}}}}. The file is read on first use.
 */
public final class PortalSpawnConfig {

    private static final Gson GSON = new Gson();
    private static final String FILE_NAME = "portal_spawns.json";

    /** The file's form. */
    private static final class Values {
        Map<String, DungeonDimensionEntry> dimensions = new LinkedHashMap<>();
    }

    private static Values values;

    private PortalSpawnConfig() {}

    private static synchronized Values values() {
        if (values == null) {
            load();
        }
        return values;
    }

    /** Reads the file, or keeps an empty pool when it is missing or unreadable. */
    public static synchronized void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(CobbleSafari.MOD_ID).resolve(FILE_NAME);
        Values loaded = null;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                loaded = GSON.fromJson(reader, Values.class);
            } catch (IOException | JsonParseException e) {
                CobbleSafari.LOGGER.error("Failed to read {}; using defaults", file, e);
            }
        }
        values = loaded != null && loaded.dimensions != null ? loaded : new Values();
    }

    /** The pool entry of a dungeon; a dungeon without one counts as enabled. */
    public static Optional<DungeonDimensionEntry> getDimensionConfig(String id) {
        return Optional.ofNullable(values().dimensions.get(id));
    }
}

package teltero.cobblesafari.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

import teltero.cobblesafari.CobbleSafari;

/**
 * A settings file of {@code config/cobblesafari/}, as JSON.
 */
public final class JsonConfigFile {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonConfigFile() {}

    public static Path path(String fileName) {
        return FMLPaths.CONFIGDIR.get().resolve(CobbleSafari.MOD_ID).resolve(fileName);
    }

    /** The file's values, or null when it is missing or unreadable; the caller then keeps its defaults. */
    @Nullable
    public static <T> T read(String fileName, Class<T> type) {
        Path file = path(fileName);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            CobbleSafari.LOGGER.error("Failed to read {}; using defaults", file, e);
            return null;
        }
    }

    public static void write(String fileName, Object values) {
        Path file = path(fileName);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(values, writer);
            }
        } catch (IOException e) {
            CobbleSafari.LOGGER.error("Failed to write {}", file, e);
        }
    }
}

// Stand-in for NeoForge's FMLPaths: the game folder and the config folder under it.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return relative.isEmpty() ? gameDir : gameDir.resolve(relative); }

    /** The loader's part: where the game runs. */
    public static void setGameDir(Path dir) { gameDir = dir; }

    public Supplier<Path> supplier() { return this::get; }
}

/*
 * Wraps a started server together with a data pack folder under its game directory, and offers
 * static screen helpers: finding widgets by translation key or literal text, typing into the
 * focused field, and reading a text's key. start creates the pack folder before the server is
 * started, and writeData adds files to it later; widget and buttons both rely on key to tell
 * translated text from literal text.
 */
package teltero.cobblesafari;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;

/** A server started through the host example, in its own game folder, with a data pack the test can write. */
public final class TestServer {
    /**
     * Exposed so tests can reach the level, player list and ticking directly.
     */
    public final MinecraftServer server;
    private final Path pack;

    private TestServer(MinecraftServer server, Path pack) {
        this.server = server;
        this.pack = pack;
    }

    public static TestServer start(Path gameDir) {
        try {
            // The pack sits at world/datapacks/test inside the game folder, which the TempDir
            // gives each test fresh.
            Path pack = gameDir.resolve("world/datapacks/test");
            Files.createDirectories(pack);
            return new TestServer(ExampleHost.start(gameDir), pack);
        } catch (IOException e) {
            // I/O failures are rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Writes {@code data/<path>} into the test's data pack; a /reload picks it up. */
    public void writeData(String path, String content) {
        try {
            // A path such as a/b.json ends up at <pack>/data/a/b.json, with any missing parent
            // folders created first.
            Path file = pack.resolve("data").resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<String> command(String line) {
        return ExampleHost.runCommand(server, line);
    }

    /** The screen's widget of that type whose message has the translation key {@code key} (a cycle button's: its name's). */
    public static <T extends AbstractWidget> T widget(Screen screen, Class<T> type, String key) {
        // Returns the first match in the screen's child order; with no match it throws
        // AssertionError, so the test fails naming the widget type, key and screen.
        return screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> key.equals(key(w.getMessage()))).findFirst()
                .orElseThrow(() -> new AssertionError("No " + type.getSimpleName() + " " + key + " on " + screen));
    }

    /** The screen's buttons showing the literal {@code text}, in the order the screen added them. */
    public static List<Button> buttons(Screen screen, String text) {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(b -> key(b.getMessage()) == null && text.equals(b.getMessage().getString())).toList();
    }

    /** Types {@code text} into the screen's focused field, in place of what it held. */
    public static void type(Screen screen, String text) {
        EditBox box = (EditBox) screen.getFocused();
        // Presses that key once per character the field currently holds, counting down from its
        // length; an empty field gets no press.
        for (int i = box.getValue().length(); i > 0; i--) {
            screen.keyPressed(259, 0, 0);
        }
        // Each character goes through charTyped, so the field applies its own input handling as it
        // would for a player.
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    /** The translation key of a text, or null for a literal. */
    public static String key(Component text) {
        // Only a MutableComponent's getKey is read; any other Component yields null, which buttons
        // treats as literal.
        return text instanceof MutableComponent m ? m.getKey() : null;
    }
}

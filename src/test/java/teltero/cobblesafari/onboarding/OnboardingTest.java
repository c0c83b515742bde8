/*
 * Drives the onboarding flow on a started test server. It checks which operator gets the
 * first-time chat prompt, and how the editor screen's checkboxes and save button become settings
 * that the server applies and writes as JSON under config/cobblesafari. It also checks that a
 * player who is not an operator can neither open the editor nor save through a hand-sent payload.
 * Each test starts its own server in a fresh temporary game directory, so the files that config()
 * reads belong to that test only. Server-side results of a client action are asserted only after a
 * tickServer call.
 */
package teltero.cobblesafari.onboarding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.screen.OnboardingScreen;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;
import teltero.cobblesafari.network.ObstacleConfigSyncPayload;
import teltero.cobblesafari.network.SaveOnboardingPayload;
import teltero.cobblesafari.platform.Services;

class OnboardingTest {
    /**
     * Prefix of the translation keys that label the editor's widgets; TestServer.widget finds a
     * checkbox or button by this prefix plus a suffix such as "addon.paradox".
     */
    private static final String KEY = "gui.cobblesafari.onboarding.";

    /**
     * JUnit gives every test a new directory, and TestServer.start uses it as the game directory,
     * so no config file carries over from one test to the next.
     */
    @TempDir
    Path gameDir;

    @Test
    void onlyTheFirstOperatorToLogInIsPrompted() throws IOException {
        MinecraftServer server = TestServer.start(gameDir).server;

        ServerPlayer guest = ExampleHost.joinPlayer(server, "Guest", false);
        ExampleHost.joinClientPlayer(server, "Admin", true);
        ServerPlayer secondAdmin = ExampleHost.joinPlayer(server, "Admin2", true);

        // Guest and Admin2 are server-only players, so their chat is read from the packets sent to
        // them; an empty list means no system chat at all.
        assertEquals(List.of(), messages(guest));
        // Admin is the client player, so its prompt is read from the client's chat log, which must
        // hold exactly this one message.
        List<Component> chat = Minecraft.getInstance().gui.getChat().allMessages();
        assertEquals(1, chat.size());
        assertEquals("cobblesafari.onboarding.chat.first_time", TestServer.key(chat.get(0)));
        // The clickable part is expected as the translated message's first argument, and its click
        // event must run the onboarding command.
        Component link = (Component) ((MutableComponent) chat.get(0)).getArgs()[0];
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/cobblesafari onboarding"), link.getStyle().getClickEvent());
        assertEquals(List.of(), messages(secondAdmin));
        // After the one prompt, askForOnboarding is stored as false in misc.json, and the later
        // operator is not prompted.
        assertFalse(config("misc.json").get("askForOnboarding").getAsBoolean());
    }

    @Test
    void anOperatorOpensTheEditorAndItsSaveWritesTheSettings() throws IOException {
        MinecraftServer server = TestServer.start(gameDir).server;
        // The client flag is forced off first, so the assertTrue on it after the save can only
        // pass if a sync reached the client.
        ShardClusterSettings.setClientEnabled(false);
        ServerPlayer admin = ExampleHost.joinClientPlayer(server, "Admin", true);
        ServerPlayer other = ExampleHost.joinPlayer(server, "Other", false);

        // A result of 1 from the command means it succeeded, and it opened the editor on the
        // client.
        assertEquals(1, ExampleHost.runCommand(admin, "/cobblesafari onboarding"));
        OnboardingScreen screen = assertInstanceOf(OnboardingScreen.class, Minecraft.getInstance().screen);
        // onPress toggles each box: the paradox addon is turned on and portal spawns, on by
        // default, are turned off.
        TestServer.widget(screen, Checkbox.class, KEY + "addon.paradox").onPress();
        TestServer.widget(screen, Checkbox.class, KEY + "setting.portal_spawns").onPress();
        // The last box lies below the scrolled area: a click reaches it only once the content is scrolled up.
        Checkbox megaShowdown = TestServer.widget(screen, Checkbox.class, KEY + "setting.mega_showdown");
        // At its unscrolled position the last box lies outside the visible content, so a click
        // there is not handled and returns false.
        assertFalse(screen.mouseClicked(megaShowdown.getX() + 1, megaShowdown.getY() + 1, 0));
        screen.mouseScrolled(0, 100, 0, -10);
        // Scrolled to the end, the last row ends 4 px above the content area, which ends 6 px above the footer row.
        int shownY = screen.height - 28 - 6 - 4 - megaShowdown.getHeight();
        // Clicking one pixel inside the box at its scrolled position now reaches it and turns it
        // on.
        assertTrue(screen.mouseClicked(megaShowdown.getX() + 1, shownY + 1, 0));
        assertTrue(megaShowdown.selected());
        // Saving closes the screen; the server applies the choices only on the tick that follows.
        TestServer.widget(screen, Button.class, KEY + "save").onPress();
        assertNull(Minecraft.getInstance().screen);

        server.tickServer();

        assertTrue(MiscConfig.hasSavedOnboarding());
        assertTrue(MiscConfig.getOnboardingState().paradox);
        assertTrue(MiscConfig.isShardsClustersEnabled());
        assertFalse(PortalSpawnConfig.isEnabled());
        assertTrue(config("misc.json").get("shardsClustersEnabled").getAsBoolean());
        assertFalse(config("portal_spawns.json").get("enabled").getAsBoolean());
        assertTrue(config("wonder_trade.json").get("paradox").getAsBoolean());
        // ultraBeasts was never checked, so it is saved as false beside the checked paradox.
        assertFalse(config("wonder_trade.json").get("ultraBeasts").getAsBoolean());
        // The flag changed, so every client is told.
        assertTrue(ShardClusterSettings.clientEnabled());
        // Other, who is not the saver, also receives the sync payload carrying the new true value
        // as the last payload sent to it.
        assertEquals(new ObstacleConfigSyncPayload(true), other.connection.sentPayloads().getLast());
        assertEquals("cobblesafari.onboarding.chat.saved",
                TestServer.key(Minecraft.getInstance().gui.getChat().allMessages().getLast()));

        // Closed without saving, the editor leaves the hint to reopen it.
        ExampleHost.runCommand(admin, "/cobblesafari onboarding");
        // Key code 256 (the code WarpRideTest names ESCAPE) is handled by the screen and closes it
        // without saving.
        assertTrue(Minecraft.getInstance().screen.keyPressed(256, 0, 0));
        assertNull(Minecraft.getInstance().screen);
        assertEquals("cobblesafari.onboarding.chat.rerun",
                TestServer.key(Minecraft.getInstance().gui.getChat().allMessages().getLast()));
    }

    @Test
    void aPlayerWhoIsNoOperatorCanNeitherOpenNorSaveTheSetup() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer guest = ExampleHost.joinClientPlayer(server, "Guest", false);

        assertEquals(0, ExampleHost.runCommand(guest, "/cobblesafari onboarding"));
        assertNull(Minecraft.getInstance().screen);

        Services.PLATFORM.sendPayloadToServer(new SaveOnboardingPayload(
                new OnboardingChoices(true, true, true, true, false, false, false, true)));
        server.tickServer();

        // The server did receive exactly this one payload, so the unchanged state comes from the
        // payload being refused, not from it never arriving.
        assertEquals(1, guest.connection.receivedPayloads().size());
        assertFalse(MiscConfig.hasSavedOnboarding());
        assertFalse(MiscConfig.isShardsClustersEnabled());
        assertTrue(PortalSpawnConfig.isEnabled());
        // Not even a default file is written, since a refused save touches no config.
        assertFalse(Files.exists(gameDir.resolve("config/cobblesafari/misc.json")));
        assertFalse(Files.exists(gameDir.resolve("config/cobblesafari/wonder_trade.json")));
    }

    /**
     * Collects the content of every system chat packet the server sent to the player, in send
     * order, and ignores all other packet types.
     */
    private static List<Component> messages(ServerPlayer player) {
        return player.connection.sentPackets().stream()
                .filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((ClientboundSystemChatPacket) p).content())
                .toList();
    }

    /**
     * Reads and parses one JSON file from the test's config/cobblesafari folder; it throws
     * IOException if the file was never written.
     */
    private JsonObject config(String file) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/cobblesafari").resolve(file))).getAsJsonObject();
    }
}

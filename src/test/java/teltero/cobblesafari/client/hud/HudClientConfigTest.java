/*
 * Checks that reloading the client settings file controls whether the objectives HUD is visible. A
 * server player joins and is sent a shown HUD sync. The client JSON file is then written with the
 * HUD off and reloaded. Last, the file is deleted and reloaded so the setting falls back to its
 * default.
 */
package teltero.cobblesafari.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.config.JsonConfigFile;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

class HudClientConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void reloadingTheClientSettingsShowsOrHidesTheObjectivesHud() throws IOException {
        ServerPlayer player = ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        // The sync marks the HUD as shown with no objectives, so any hiding seen afterwards comes
        // only from the client file.
        PacketDistributor.sendToPlayer(player, new ObjectivesHudSyncPayload(true, List.of()));
        Path file = JsonConfigFile.path("client.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"objectivesHudShown\": false}");
        HudClientConfig.reload();
        assertFalse(ObjectivesHudController.isVisible());

        // The file is deleted rather than rewritten, which checks that a missing file means the
        // default and not the last value loaded.
        Files.delete(file);
        HudClientConfig.reload();
        assertTrue(ObjectivesHudController.isVisible(), "the HUD shows by default");
    }
}

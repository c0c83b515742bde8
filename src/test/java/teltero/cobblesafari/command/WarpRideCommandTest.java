/*
 * Runs the warpride operator command on a test server with one ordinary player on a ride and one
 * operator. Status lists the session, stop ends a named player's ride or reports that there is
 * none, and tutorial reset clears the seen flag for a named player or for the caller. Console
 * commands return their output lines, while player commands return the command's result value.
 */
package teltero.cobblesafari.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.warpride.WarpRideManager;

class WarpRideCommandTest {
    @TempDir
    Path gameDir;

    @Test
    void operatorsListStopAndResetRides() {
        TestServer test = TestServer.start(gameDir);
        MinecraftServer server = test.server;
        ServerPlayer ivy = ExampleHost.joinPlayer(server, "Ivy", false);
        ServerPlayer op = ExampleHost.joinPlayer(server, "Jo", true);
        WarpRideTutorialSavedData.get(server).markSeen(ivy.getUUID());
        WarpRideManager.open(ivy, null);

        // The session is listed right after opening, before any tick: AWAITING_READY, 0 ly
        // travelled, 35% energy and 29.7 ly/s.
        assertEquals(List.of("[WarpRide] 1 active session(s)", "  Ivy - AWAITING_READY - 0 ly - 35% energy - 29.7 ly/s"),
                test.command("warpride status"));
        // Players who are not operators have no such command.
        assertEquals(0, ExampleHost.runCommand(ivy, "warpride stop"));
        assertTrue(WarpRideManager.isRiding(ivy.getUUID()));

        assertEquals(List.of("Stopped the Warp Ride of Ivy."), test.command("warpride stop Ivy"));
        assertFalse(WarpRideManager.isRiding(ivy.getUUID()));
        // After the stop the player is vulnerable again.
        assertFalse(ivy.isInvulnerable());
        assertEquals(List.of("Ivy is not on a Warp Ride."), test.command("warpride stop Ivy"));
        // The console is no player.
        assertEquals(List.of("Only a player can do that."), test.command("warpride stop"));

        assertEquals(1, ExampleHost.runCommand(op, "warpride tutorial reset Ivy"));
        assertFalse(WarpRideTutorialSavedData.get(server).hasSeen(ivy.getUUID()));
        WarpRideTutorialSavedData.get(server).markSeen(op.getUUID());
        // Without a name, reset applies to the operator who runs it.
        assertEquals(1, ExampleHost.runCommand(op, "warpride tutorial reset"));
        assertFalse(WarpRideTutorialSavedData.get(server).hasSeen(op.getUUID()));
    }
}

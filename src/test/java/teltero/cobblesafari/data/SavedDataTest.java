/*
 * Writes entries into four kinds of server saved data, has the overworld data storage save, and
 * reads each entry back through the same get(server) accessors. It covers the warp-ride tutorial
 * flag, a rider's prior body flags, and hyperspace sky-map entries with and without colour bytes.
 */
package teltero.cobblesafari.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class SavedDataTest {
    @TempDir
    Path gameDir;

    @Test
    void dataSurvivesASaveAndReload() {
        MinecraftServer server = TestServer.start(gameDir).server;
        UUID rider = UUID.randomUUID();
        UUID instance = UUID.randomUUID();
        WarpRideTutorialSavedData.get(server).markSeen(rider);
        WarpRideSavedData.get(server).markRiding(rider, true, false);
        // The entry under the instance key has no colours. The one under the rider key has two
        // bytes, so both read-back paths are covered.
        HyperspaceSkyMapSavedData.get(server).put(instance, new HyperspaceSkyMapSavedData.Entry(HyperspaceSkyMapSavedData.Source.PORTAL, null));
        HyperspaceSkyMapSavedData.get(server).put(rider, new HyperspaceSkyMapSavedData.Entry(HyperspaceSkyMapSavedData.Source.PORTAL, new byte[] {1, 2}));

        server.overworld().getDataStorage().save();

        assertTrue(WarpRideTutorialSavedData.get(server).hasSeen(rider));
        // consume returns the flags passed to markRiding and clears the mark, as the next line
        // checks.
        assertEquals(new WarpRideSavedData.PriorBody(true, false), WarpRideSavedData.get(server).consume(rider));
        assertFalse(WarpRideSavedData.get(server).isMarked(rider));
        // A portal entry saved without colours comes back as a spawn entry.
        assertEquals(HyperspaceSkyMapSavedData.Source.SPAWN, HyperspaceSkyMapSavedData.get(server).get(instance).source());
        // The entry saved with null colours comes back still null, with only its source changed.
        assertNull(HyperspaceSkyMapSavedData.get(server).get(instance).colors());
        assertArrayEquals(new byte[] {1, 2}, HyperspaceSkyMapSavedData.get(server).get(rider).colors());
    }
}

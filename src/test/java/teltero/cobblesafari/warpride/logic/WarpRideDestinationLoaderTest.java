/*
 * Checks that reloading data registers warp-ride destination files and drops the ones it refuses.
 * The test starts a test server in a JUnit temporary game folder and writes four destination files
 * into its data folder. It then runs the reload command and reads the static
 * WarpRideDestinationRegistry. Only "bog" must survive. "nowhere" names another dimension, "twin"
 * repeats typeId 1 with no dimension, and "empty" has no Pokémon, no tint and no dimension.
 */
package teltero.cobblesafari.warpride.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class WarpRideDestinationLoaderTest {
    private static final String DIR = "cobblesafari/ultra_warp_ride/destination/";

    @TempDir
    Path gameDir;

    /**
     * Builds destination JSON with the given typeId, a fixed tint and a pool of one Pokémon. The
     * extra text is spliced in just before the closing brace, so it must be empty or start with a
     * comma.
     */
    private static String destination(int typeId, String extra) {
        return "{\"typeId\": " + typeId + ", \"tint\": \"#80FF0000\", \"structurePool\": \"cobblesafari:ultra/start\", "
                + "\"normalPool\": {\"pokemon\": [\"cobblemon:pikachu\"]}" + extra + "}";
    }

    @Test
    void startLoadsDestinationsAndRejectsBadOnes() {
        TestServer test = TestServer.start(gameDir);
        test.writeData(DIR + "bog.json", destination(1, ", \"dimension\": \"cobblesafari:dungeon_ultraspace\""));
        test.writeData(DIR + "nowhere.json", destination(2, ", \"dimension\": \"cobblesafari:dungeon_nowhere\""));
        test.writeData(DIR + "twin.json", destination(1, ""));
        test.writeData(DIR + "empty.json", "{\"typeId\": 3, \"structurePool\": \"cobblesafari:a\", \"normalPool\": {\"pokemon\": []}}");
        test.command("reload");

        assertEquals(1, WarpRideDestinationRegistry.size());
        WarpRideDestination bog = WarpRideDestinationRegistry.byTypeId(1);
        assertEquals("bog", bog.destinationId());
        // The tint string "#80FF0000" comes back as the int 0x80FF0000, which puts the alpha byte
        // 0x80 first.
        assertEquals(0x80FF0000, bog.tint());
        // Bog's file gives no biome, so none is derived.
        assertNull(bog.effectiveBiome());
        // With bog the only destination registered, every roll must land on its typeId 1, whatever
        // the seed.
        assertEquals(1, WarpRideDestinationRegistry.rollTypeId(net.minecraft.util.RandomSource.create(1)));
    }
}

/*
 * Checks the loader for the warp-ride difficulty table in difficulty.json. Each test starts a
 * server, writes the file, runs reload and reads WarpRideDifficultyLoader.get(). A refused file
 * leaves the loader on WarpRideDifficulty.defaults(). The tests detect this by comparing band
 * counts, since the valid files here hold two bands.
 */
package teltero.cobblesafari.warpride.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class WarpRideDifficultyLoaderTest {
    private static final String FILE = "cobblesafari/ultra_warp_ride/difficulty.json";
    /**
     * Rank and negative weights that each sum to exactly one: all rank weight on the first entry,
     * all negative weight on the second. Bands meant to be valid reuse it.
     */
    private static final String BAND = "\"rankWeights\": [1, 0, 0, 0], \"negativeWeights\": [0, 1, 0, 0]";

    @TempDir
    Path gameDir;

    @Test
    void reloadTakesAGoodTableAndRejectsABadOne() {
        TestServer test = TestServer.start(gameDir);
        // Before any file is written, the loader already holds the defaults.
        assertEquals(WarpRideDifficulty.defaults().bands().size(), WarpRideDifficultyLoader.get().bands().size());

        test.writeData(FILE, "{\"noBonusDistance\": 1000, \"bands\": ["
                + "{\"fromDistance\": 0, " + BAND + ", \"portalChance\": 0.5, \"bonusChance\": 0.2},"
                + "{\"fromDistance\": 1000, " + BAND + "}]}");
        test.command("reload");
        assertEquals(2, WarpRideDifficultyLoader.get().bands().size());
        assertEquals(1000, WarpRideDifficultyLoader.get().noBonusDistance());
        // Distance 10 falls in the band starting at 0, because the next one starts at 1000, so
        // that band's portalChance of 0.5 is returned.
        assertEquals(0.5, WarpRideDifficultyLoader.get().bandFor(10).portalChance);

        // The first band must start at 0.
        test.writeData(FILE, "{\"noBonusDistance\": 1000, \"bands\": [{\"fromDistance\": 5, " + BAND + "}, {\"fromDistance\": 1000, " + BAND + "}]}");
        test.command("reload");
        // The refused file brings back the defaults, not the two-band table loaded just before it.
        assertEquals(WarpRideDifficulty.defaults().bands().size(), WarpRideDifficultyLoader.get().bands().size());
    }

    @Test
    void weightsThatMissOneOrACutoffNoBandReachesAreRejected() {
        TestServer test = TestServer.start(gameDir);
        // The rank weights total 0.333 × 3 = 0.999, which misses one by 0.001, so the whole file
        // must be refused.
        test.writeData(FILE, "{\"noBonusDistance\": 1000, \"bands\": [{\"fromDistance\": 0, "
                + "\"rankWeights\": [0.333, 0.333, 0.333, 0], \"negativeWeights\": [1, 0, 0, 0]}, {\"fromDistance\": 1000, " + BAND + "}]}");
        test.command("reload");
        assertEquals(WarpRideDifficulty.defaults().bands().size(), WarpRideDifficultyLoader.get().bands().size());

        // A cutoff of 2000 is no band's fromDistance, unlike the accepted 1000 with the same two
        // bands, and this file is refused.
        test.writeData(FILE, "{\"noBonusDistance\": 2000, \"bands\": [{\"fromDistance\": 0, " + BAND + "}, {\"fromDistance\": 1000, " + BAND + "}]}");
        test.command("reload");
        assertEquals(WarpRideDifficulty.defaults().bands().size(), WarpRideDifficultyLoader.get().bands().size());
    }

    @Test
    void aBandPastTheCutoffLosesItsBonus() {
        TestServer test = TestServer.start(gameDir);
        test.writeData(FILE, "{\"noBonusDistance\": 1000, \"bands\": [{\"fromDistance\": 0, " + BAND + ", \"bonusChance\": 0.4}, "
                + "{\"fromDistance\": 1000, " + BAND + ", \"bonusChance\": 0.9}]}");
        test.command("reload");
        // Distance 0 is in the first band, which starts below the 1000 cutoff, so its 0.4 stands.
        assertEquals(0.4, WarpRideDifficultyLoader.get().bonusChanceAt(0), 1e-9);
        // Distance 1500 is in the band from 1000, which is at the cutoff, so its 0.9 is replaced
        // by 0.
        assertEquals(0.0, WarpRideDifficultyLoader.get().bonusChanceAt(1500), 1e-9);
    }
}

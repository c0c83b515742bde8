/*
 * Tests WaveGenerator against the static destination registry. clear() empties the registry before
 * and after each test, so destinations left by servers from other tests cannot leak in. The first
 * test registers one destination and runs 500 waves from a seeded random source. It checks track
 * position, the portal and its rank cap, and that non-portal objects never share a lane. The
 * second test shows that an empty registry yields no portal at all.
 */
package teltero.cobblesafari.warpride.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teltero.cobblesafari.config.UltraWarpRideConfig;

class WaveGeneratorTest {
    /** A server started earlier in this JVM loaded the shipped destinations. */
    @BeforeEach
    @AfterEach
    void clear() {
        WarpRideDestinationRegistry.clear();
    }

    @Test
    void negativesTakeDistinctLanesOffThePositiveAndForcedPortalsAreCapped() {
        // Typeid 7 is the value the portal checks below expect, and both encounter pools are
        // empty.
        WarpRideDestinationRegistry.register(new WarpRideDestination("bog", 7, 1, "cobblesafari:a", -1, null, null,
                WarpRideEncounterPool.EMPTY, WarpRideEncounterPool.EMPTY, null));
        UltraWarpRideConfig cfg = new UltraWarpRideConfig();
        // Capping forced portals at rank 1 lets every wave in the loop check the cap.
        cfg.forcedPortalMaxRank = 1;
        WaveGenerator generator = new WaveGenerator(RandomSource.create(42), cfg);
        for (int i = 0; i < 500; i++) {
            // Every one of these 500 calls must give a portal of the only destination.
            Wave wave = generator.generate(i, 4000, 0, true);
            // Wave i sits at i × waveSpacingLy; wave 3, for example, is three spacings in.
            assertEquals(i * cfg.waveSpacingLy, wave.trackPos());
            assertTrue(wave.hasPortal());
            assertEquals(7, wave.portal().typeId());
            assertTrue(wave.portal().rank() <= cfg.forcedPortalMaxRank);
            Set<Integer> lanes = new HashSet<>();
            for (WaveObject object : wave.objects()) {
                // Portals are left out of the lane check, and a repeated lane makes add return
                // false.
                if (!object.isPortal()) assertTrue(lanes.add(object.lane()), "lane reused in wave " + i);
            }
        }
    }

    @Test
    void noDestinationMeansNoPortal() {
        // The same final true argument as above still gives no portal once no destination exists.
        Wave wave = new WaveGenerator(RandomSource.create(1), new UltraWarpRideConfig()).generate(0, 0, 99, true);
        assertFalse(wave.hasPortal());
        assertEquals(List.of(), wave.objects().stream().filter(WaveObject::isPortal).toList());
    }
}

/*
 * Checks three hyperspace rules against a real test server started fresh in a temporary game
 * directory for each test. First, how the zone resolver rolls stars and one or two elemental
 * types, and picks herd leads from the clusters it is given. Second, how the sky map job shades a
 * 256 by 256 colour grid from terrain height and water depth, and how many chunks it reads from
 * disk per tick. Third, how the sky map service falls back to the shared spawn map when an
 * instance's own map is nearly empty.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import com.cobblemon.mod.common.block.habitat.HabitatBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.data.HyperspaceSkyMapSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.dungeon.DungeonDimensions;

class HyperspaceRulesTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    /**
     * JUnit gives every test its own empty directory, so saved data and config never leak from one
     * test to the next.
     */
    @TempDir
    Path gameDir;

    @Test
    void zonesRollStarsByTheirWeightsAndTwoTypeZonesTakeBothTypesAndTheirSharedLead() {
        TestServer test = TestServer.start(gameDir);
        // Fire and water clusters both hold charmander, under the names s and s2, so a two-type
        // zone has exactly one lead the two types share.
        HyperspaceInstanceTest.clusters(test, "fire", "a flareon 5", "b growlithe 5", "s charmander 5");
        HyperspaceInstanceTest.clusters(test, "water", "s2 charmander 5", "c squirtle 5", "d psyduck 5");
        // Empties the shipped electric cells.
        HyperspaceInstanceTest.clusters(test, "electric");
        // The cluster files are written to the data folder and only take effect after this reload.
        test.command("reload");
        ServerLevel level = test.server.getLevel(DungeonDimensions.DUNGEON_PARIS);
        // Seeding the level's random makes the 400 rolls repeatable, so the tolerances below
        // decide the same way on every run.
        level.random.setSeed(7);
        // Indexed by star number 1 to 5; slot 0 is never counted against a weight.
        int[] stars = new int[6];
        int twoTypes = 0;
        for (int run = 0; run < 400; run++) {
            List<HabitatBlockEntity> markers = IntStream.range(0, 4)
                    .mapToObj(i -> HyperspaceInstanceTest.habitat(level, new BlockPos(i, 64, 0), HyperspaceZoneResolver.MARKER_POOL)).toList();
            // Each run gets a fresh zone id, and the resolver stores the zone in saved data under
            // that id, where it is read back on the next line.
            UUID id = UUID.randomUUID();
            HyperspaceZoneResolver.resolve(level, id, 0, 0, 0, 0);
            HyperspaceZone zone = HyperspaceZoneSavedData.get(test.server).get(id);
            stars[zone.star()]++;
            // Every target species is assumed to carry the cobblemon namespace; the prefix is cut
            // off so leads compare with the bare names written in the clusters.
            List<String> leads = zone.targetSpecies().stream().map(s -> s.substring("cobblemon:".length())).toList();
            // The number of distinct pools handed out across the four markers must equal the
            // number of leads: three leads means one pool is reused, and four means one pool per
            // marker.
            assertEquals(leads.size(), markers.stream().map(m -> m.getPool().getId()).distinct().count(), "herds go round the markers");
            if (zone.types().size() == 1) {
                assertEquals(3, leads.size());
                List<String> own = zone.types().getFirst().equals("fire") ? List.of("flareon", "growlithe", "charmander")
                        : List.of("charmander", "squirtle", "psyduck");
                assertTrue(own.containsAll(leads), leads.toString());
            } else {
                // A two-type zone takes four distinct leads: charmander as the shared one, one of
                // flareon or growlithe, and one of squirtle or psyduck.
                twoTypes++;
                assertEquals(4, leads.size(), "four herds with distinct leads");
                assertTrue(leads.contains("charmander"), "the lead found in both types");
                assertTrue(leads.contains("flareon") || leads.contains("growlithe"));
                assertTrue(leads.contains("squirtle") || leads.contains("psyduck"));
            }
        }
        // The weights sum to 100, so over 400 runs star s is expected weights[s] times 4 times.
        // For example, star 1 expects 140 and passes anywhere from 116 to 164.
        int[] weights = {0, 35, 25, 20, 13, 7};
        for (int star = 1; star <= 5; star++) {
            assertEquals(weights[star] * 4, stars[star], 24, "star " + star);
        }
        // Two types are expected in 40 percent of the runs: 160 of 400, give or take 24.
        assertEquals(160, twoTypes, 24);
    }

    /**
     * The map is 256 by 256 cells in z-major rows, centred on the job's origin, so x and z run
     * from -128 to 127. For example, (4, 5) reads index 133 * 256 + 132 = 34180.
     */
    private static byte at(byte[] map, int x, int z) {
        return map[(z + 128) * 256 + x + 128];
    }

    @Test
    void theMapShadesLandByItsReliefAndWaterByItsDepth() {
        ServerLevel level = TestServer.start(gameDir).server.overworld();
        // A 16 by 16 stone floor fills chunk (0, 0), which is the only chunk the map will find
        // drawn.
        BlockPos.betweenClosed(new BlockPos(0, 60, 0), new BlockPos(15, 60, 15)).forEach(pos -> level.setBlock(pos, STONE, Block.UPDATE_CLIENTS));
        // These two raised blocks make (4, 5) and (5, 5) higher than the cells north of them, and
        // (4, 6) lower than (4, 5). That is why those cells come out HIGH and LOW.
        level.setBlock(new BlockPos(4, 61, 5), STONE, Block.UPDATE_CLIENTS);
        level.setBlock(new BlockPos(5, 61, 5), STONE, Block.UPDATE_CLIENTS);
        // Water three deep over x 10 and 11, from y 61 to 63, and nine deep at x 13 just below, so
        // depth and not the surface height picks the shade.
        BlockPos.betweenClosed(new BlockPos(10, 61, 10), new BlockPos(11, 63, 10)).forEach(pos -> level.setBlock(pos, WATER, Block.UPDATE_CLIENTS));
        BlockPos.betweenClosed(new BlockPos(13, 61, 10), new BlockPos(13, 69, 10)).forEach(pos -> level.setBlock(pos, WATER, Block.UPDATE_CLIENTS));

        HyperspaceSkyMapJob job = HyperspaceSkyMapJob.start(level, 0, 0);
        job.tick();
        assertTrue(job.isFinished());
        // Only the 256 cells of the stone chunk are drawn, so 65280 of 65536 cells count as
        // missing.
        assertEquals(1.0 - 256.0 / 65536, job.missingRatio(), 1e-9);
        byte[] map = job.encode();
        // Cell (20, 20) lies in chunk (1, 1), which was never built, so it stays colour 0.
        assertArrayEquals(new byte[] {
                MapColor.STONE.getPackedId(MapColor.Brightness.NORMAL), // flat
                MapColor.STONE.getPackedId(MapColor.Brightness.HIGH), // a step up, on an odd cell
                MapColor.STONE.getPackedId(MapColor.Brightness.HIGH), // a step up, on an even cell: 0.8 - 0.2 is just above 0.6 in doubles
                MapColor.STONE.getPackedId(MapColor.Brightness.LOW), // a step down, on an even cell
                MapColor.WATER.getPackedId(MapColor.Brightness.HIGH), // three deep, even
                MapColor.WATER.getPackedId(MapColor.Brightness.NORMAL), // three deep, odd
                MapColor.WATER.getPackedId(MapColor.Brightness.LOW), // nine deep, odd
                0}, new byte[] {at(map, 4, 4), at(map, 4, 5), at(map, 5, 5), at(map, 4, 6), at(map, 10, 10), at(map, 11, 10),
                at(map, 13, 10), at(map, 20, 20)});
    }

    @Test
    void chunksOnDiskAreLoadedFourATickAndOnlyWhenSavedInFull() {
        ServerLevel level = TestServer.start(gameDir).server.overworld();
        ServerChunkCache chunks = level.getChunkSource();
        for (int x = 0; x < 5; x++) {
            // Each of chunks (0, 0) to (4, 0) gets one stone block and is written to disk at full
            // status. That gives five drawable cells.
            level.setBlock(new BlockPos(x * 16, 60, 0), STONE, Block.UPDATE_CLIENTS);
            chunks.unload(new ChunkPos(x, 0), "minecraft:full");
        }
        level.setBlock(new BlockPos(0, 60, 16), STONE, Block.UPDATE_CLIENTS);
        // Chunk (0, 1) is saved only at features status, so it is on disk but not in full.
        chunks.unload(new ChunkPos(0, 1), "minecraft:features");

        HyperspaceSkyMapJob job = HyperspaceSkyMapJob.start(level, 0, 0);
        // At four chunks a tick, two ticks are not enough for the five full chunks; the job is
        // first finished after the third.
        job.tick();
        job.tick();
        assertFalse(job.isFinished());
        job.tick();
        assertTrue(job.isFinished());
        assertEquals(1.0 - 5.0 / 65536, job.missingRatio(), 1e-9, "the proto-chunk's stone is not drawn");
        // The job must not bring the partial chunk up to full, while the chunks it did read stay
        // in the cache.
        assertNull(chunks.getChunkNow(0, 1));
        assertNotNull(chunks.getChunkNow(4, 0));
    }

    @Test
    void aMostlyEmptyInstanceMapGivesWayToTheSharedMapAroundTheWorldSpawn() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerLevel level = server.getLevel(DungeonDimensions.DUNGEON_PARIS);
        // A single stone block is all the instance dimension holds, far too little to make its own
        // map worthwhile.
        level.setBlock(new BlockPos(0, 63, 0), STONE, Block.UPDATE_CLIENTS);
        // Stone right under the overworld's shared spawn becomes the centre cell of the spawn map.
        server.overworld().setBlock(server.overworld().getSharedSpawnPos().below(), STONE, Block.UPDATE_CLIENTS);
        UUID id = UUID.randomUUID();

        HyperspaceSkyMapService.startForInstance(server, id, level, BlockPos.ZERO);
        server.tickServer();
        HyperspaceSkyMapSavedData data = HyperspaceSkyMapSavedData.get(server);
        assertSame(HyperspaceSkyMapSavedData.Source.SPAWN, data.get(id).source());
        // An instance that falls back keeps no colours of its own, only the SPAWN source, and
        // readers go to the shared spawn colours instead.
        assertNull(data.get(id).colors());
        // A packed map colour is the colour id shifted left two bits plus a brightness, so
        // shifting right by two gives back the colour id whatever the shading. Index 128 * 256 +
        // 128 is the centre cell.
        assertEquals(MapColor.STONE.id, data.getSpawnColors()[128 * 256 + 128] >> 2);
        server.stopServer();
    }
}

/*
 * Covers what happens when a Hyperspace instance is created. A helper writes cluster data, a
 * dungeon instance record is registered, habitat blocks and a grass floor are placed, and then the
 * zone resolver and the sky-map service run. The test then checks the marker habitat's rebuilt
 * spawn pool and the saved zone. It also checks the sky texture a client player receives, and that
 * releasing the instance drops its sky-map entry.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.habitats.HabitatPool;
import com.cobblemon.mod.common.api.habitats.HabitatSpawn;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.block.habitat.HabitatBlockEntity;
import com.cobblemon.mod.common.pokemon.Species;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceSkyMapSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;

class HyperspaceInstanceTest {
    @TempDir
    Path gameDir;

    /** Writes, for every star, the type's clusters, each a list of "species rarity" members (the first is the lead). */
    static void clusters(TestServer test, String type, String... clusters) {
        // Each cluster string is "id species rarity species rarity …". For example, "sparks pichu
        // 3 raichu 10" splits into [sparks, pichu, 3, raichu, 10], and i = 1 and i = 3 produce the
        // two members.
        StringBuilder json = new StringBuilder();
        for (String cluster : clusters) {
            String[] words = cluster.split(" ");
            StringBuilder members = new StringBuilder();
            for (int i = 1; i < words.length; i += 2) {
                // Each species is registered as it is written, so the loader knows every member
                // once the data reloads.
                PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", words[i]), true, Set.of()));
                members.append(i > 1 ? "," : "").append("{\"pokemon\": \"").append(words[i]).append("\", \"rarity\": ").append(words[i + 1])
                        .append(", \"level\": \"5-9\", \"alphaLevel\": \"40\"}");
            }
            // A comma goes only between clusters, never before the first one.
            json.append(json.isEmpty() ? "" : ",").append("{\"id\": \"").append(words[0]).append("\", \"members\": [").append(members).append("]}");
        }
        // The same clusters are written for stars 1 to 5, so whatever star an instance gets, this
        // type has them.
        for (int star = 1; star <= 5; star++) {
            test.writeData("cobblesafari/hyperspace_clusters/" + type + star + ".json",
                    "{\"star\": " + star + ", \"type\": \"" + type + "\", \"clusters\": [" + json + "]}");
        }
    }

    static HabitatBlockEntity habitat(ServerLevel level, BlockPos pos, ResourceLocation poolId) {
        // A habitat block entity on a stone state whose pool carries only the given id, placed
        // into the level at pos.
        HabitatBlockEntity habitat = new HabitatBlockEntity(pos, Blocks.STONE.defaultBlockState());
        HabitatPool pool = new HabitatPool();
        pool.setId(poolId);
        habitat.setPool(pool);
        level.setBlockEntity(habitat);
        return habitat;
    }

    static UUID instance(MinecraftServer server, int chunkMin, int chunkMax) {
        UUID id = UUID.randomUUID();
        // The record covers chunks chunkMin to chunkMax on both axes in the DUNGEON_PARIS
        // dimension. The other fields are zero, null or empty.
        DungeonPositionSavedData.get(server).putInstance(new DungeonInstanceRecord(id, DungeonDimensions.DUNGEON_PARIS.location().toString(),
                0, BlockPos.ZERO, chunkMin, chunkMin, chunkMax, chunkMax, 0, 0, 256, null, null, false, 0, 0, 0, 0, false, Set.of()));
        return id;
    }

    /** What the Hyperspace instance's creation does once its structure is placed: resolve its wild zone, start its sky map. */
    @Test
    void aNewInstanceGetsItsWildZoneAndThePlayersInsideGetItsSkyMapUntilItIsReleased() {
        TestServer test = TestServer.start(gameDir);
        clusters(test, "electric", "sparks pichu 3 raichu 10");
        test.command("reload");
        MinecraftServer server = test.server;
        ServerLevel level = server.getLevel(DungeonDimensions.DUNGEON_PARIS);
        // Chunks -8 to 7 span blocks -128 to 127, which is the 256-block square around the portal
        // at the origin.
        UUID id = instance(server, -8, 7);
        HabitatBlockEntity marker = habitat(level, new BlockPos(3, 64, 3), HyperspaceZoneResolver.MARKER_POOL);
        HabitatBlockEntity other = habitat(level, new BlockPos(20, 64, 3), ResourceLocation.fromNamespaceAndPath("cobblemon", "other"));
        // The structure's floor: two thirds of the 256-block square around the portal.
        for (int x = -128; x < 128; x++) {
            // z runs from -128 to 40, which is 169 of the 256 rows.
            for (int z = -128; z <= 40; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }

        // The bounds passed here are the same chunk range the record was made with.
        HyperspaceZoneResolver.resolve(level, id, -8, -8, 7, 7);
        HyperspaceSkyMapService.startForInstance(server, id, level, new BlockPos(0, 64, 0));

        HabitatPool pool = marker.getPool();
        // The new pool id names the star the instance got (1 to 5), the type and the cluster.
        assertTrue(pool.getId().getPath().matches("custom__hyperspace_[1-5]_electric_sparks"), pool.getId().toString());
        // Each member gives a normal spawn and an alpha spawn that split its rarity 99 to 1.
        // Pichu's 3 becomes 2.97 and 0.03, and raichu's 10 becomes 9.9 and 0.1.
        assertArrayEquals(new double[] {2.97, 0.03, 9.9, 0.1}, pool.getSpawns().stream().mapToDouble(HabitatSpawn::getWeight).toArray(), 1e-5);
        // Index 3 is raichu's alpha entry. It starts at the alphaLevel 40 that clusters writes,
        // and it sits in the common bucket.
        HabitatSpawn alpha = pool.getSpawns().get(3);
        assertEquals(List.of("raichu", 40, true, "common"), List.of(alpha.getSpecies().getName(), alpha.getLevelRange().getFirst(),
                alpha.getModifiers().isAlpha(), alpha.getBucket()));
        // The marker is refreshed exactly once. The habitat with another pool id keeps its pool.
        assertEquals(1, marker.refreshes());
        assertEquals("cobblemon:other", other.getPool().getId().toString());
        HyperspaceZone zone = HyperspaceZoneSavedData.get(server).get(id);
        assertEquals(List.of("electric"), zone.types());
        assertEquals(List.of("cobblemon:raichu"), zone.targetSpecies());

        ServerPlayer player = ExampleHost.joinClientPlayer(server, "Tester", false);
        // The player stands at the portal, and ten server ticks give the sky map time to reach the
        // client.
        player.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        for (int i = 0; i < 10; i++) {
            server.tickServer();
        }
        DynamicTexture sky = (DynamicTexture) Minecraft.getInstance().getTextureManager()
                .getTexture(ResourceLocation.fromNamespaceAndPath("cobblesafari", "dynamic/hyperspace_sky_map"));
        // The centre pixel shows the grass floor under the portal in the normal grass map colour.
        assertEquals(MapColor.getColorFromPackedId(MapColor.GRASS.getPackedId(MapColor.Brightness.NORMAL)), sky.getPixels().getPixelRGBA(128, 128));
        // This pixel lies south of the portal, past the floor's z = 40 edge, where nothing was
        // placed.
        assertEquals(0, sky.getPixels().getPixelRGBA(128, 200), "beyond the floor");
        assertSame(HyperspaceSkyMapSavedData.Source.PORTAL, HyperspaceSkyMapSavedData.get(server).get(id).source());

        DungeonInstanceCleanup.forceReleaseInstance(server, id);
        // Releasing the instance removes its sky-map entry.
        assertNull(HyperspaceSkyMapSavedData.get(server).get(id));
        server.stopServer();
    }
}

/*
 * Checks that the hyperspace cluster files load on a server reload. It writes one star-2 file
 * holding a valid cluster next to clusters with a repeated id, zero weight, an unknown species and
 * an out-of-range level. It adds a star-6 file and then asserts what the registry keeps after the
 * reload command.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class HyperspaceClusterDataLoaderTest {
    @TempDir
    Path gameDir;

    @Test
    void aReloadLoadsTheClustersWithKnownSpeciesAndValidRanges() {
        // Pichu and raichu are registered before the server starts, so the loader can resolve
        // them. missingmon is never registered.
        PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "pichu"), true, Set.of()));
        PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "raichu"), true, Set.of()));
        TestServer test = TestServer.start(gameDir);
        String pichu = "{\"pokemon\": \"pichu\", \"rarity\": 3, \"level\": \"5-9\", \"alphaLevel\": \"20\"}";
        String raichu = "{\"pokemon\": \"raichu shiny=true\", \"rarity\": 5, \"level\": \"30\", \"alphaLevel\": \"40-45\"}";
        // Four clusters: "Sparks" with an unknown third member, "sparks" repeating that id in
        // lower case, "heavy" with weight 0, and "odd" whose level range is 0-200.
        test.writeData("cobblesafari/hyperspace_clusters/electric2.json", "{\"star\": 2, \"type\": \"Electric\", \"clusters\": ["
                + "{\"id\": \"Sparks\", \"members\": [" + pichu + ", " + raichu + ", "
                + "{\"pokemon\": \"missingmon\", \"rarity\": 1, \"level\": \"1\", \"alphaLevel\": \"1\"}]},"
                + "{\"id\": \"sparks\", \"members\": [" + pichu + "]},"
                + "{\"id\": \"heavy\", \"weight\": 0, \"members\": [" + pichu + "]},"
                + "{\"id\": \"odd\", \"members\": [{\"pokemon\": \"pichu\", \"rarity\": 1, \"level\": \"0-200\", \"alphaLevel\": \"1\"}]}]}");
        // A star of 6 is outside the range the registry keeps, so this file adds no types.
        test.writeData("cobblesafari/hyperspace_clusters/bad_star.json", "{\"star\": 6, \"type\": \"fire\", \"clusters\": []}");
        test.command("reload");

        // The type is stored in lower case even though the file spells it "Electric".
        assertEquals(List.of("electric"), HyperspaceClusterRegistry.typesAt(2));
        List<HyperspaceCluster> clusters = HyperspaceClusterRegistry.clusters(2, "electric");
        // Only one cluster survives, under the lower-cased id. The repeat, the zero-weight cluster
        // and the 0-200 range are dropped.
        assertEquals(List.of("sparks"), clusters.stream().map(HyperspaceCluster::id).toList());
        // Two members means this is the first "Sparks" cluster, with the unknown species removed.
        assertEquals(2, clusters.getFirst().members().size());
        // The lead is raichu, which is listed second. Its name comes back without the "shiny=true"
        // property.
        assertEquals("raichu", clusters.getFirst().lead().speciesName());
        assertEquals(List.of(), HyperspaceClusterRegistry.typesAt(6));
    }
}

/*
 * Tests the cobblesafari:place_on_ground tree decorator through vanilla's TreeDecorator.CODEC.
 * Parsing the JSON must give a PlaceOnGroundDecorator that encodes back to identical JSON. Placing
 * it in a test world must put the configured leaf pile on the ground beneath a trunk. Settings
 * that are out of range or missing must fail to parse.
 */
package teltero.cobblesafari.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.nature.MapleLeafPileBlock;
import teltero.cobblesafari.init.ModBlocks;

class PlaceOnGroundDecoratorTest {
    /**
     * Radius 0 and chance 1.0 are chosen so one exact placed block can be asserted. The provider
     * names a red maple leaf pile with 3 layers.
     */
    private static final String JSON = "{\"type\":\"cobblesafari:place_on_ground\",\"tries\":4,\"radius\":0,\"height\":4,\"chance\":1.0,"
            + "\"block_provider\":{\"type\":\"minecraft:simple_state_provider\","
            + "\"state\":{\"Name\":\"cobblesafari:red_maple_leaf_pile\",\"Properties\":{\"layers\":\"3\"}}}}";

    @TempDir
    Path gameDir;

    @Test
    void decoratorsReadFromTreeJsonPlaceOnTheGroundBelowTheTrunk() {
        BlockWorld world = BlockWorld.start(gameDir);
        JsonElement json = JsonParser.parseString(JSON);
        TreeDecorator decorator = TreeDecorator.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
        assertInstanceOf(PlaceOnGroundDecorator.class, decorator);
        // Re-encoding must give back the same JSON, so no field is dropped, renamed or reordered
        // on the way out.
        assertEquals(json, TreeDecorator.CODEC.encodeStart(JsonOps.INSTANCE, decorator).getOrThrow());

        BlockPos ground = new BlockPos(0, 63, 0);
        world.set(ground, Blocks.STONE);
        // The context writes through setBlock with UPDATE_ALL and uses the level's random. It is
        // given one position three blocks above the stone, at y 66, and two empty lists.
        decorator.place(new TreeDecorator.Context(world.level, (pos, state) -> world.level.setBlock(pos, state, Block.UPDATE_ALL),
                world.level.getRandom(), List.of(ground.above(3)), List.of(), List.of()));
        // The pile must land at y 64, directly on the stone at y 63 and below the trunk position.
        assertTrue(world.state(ground.above()).is(ModBlocks.RED_MAPLE_LEAF_PILE));
        assertEquals(3, world.state(ground.above()).getValue(MapleLeafPileBlock.LAYERS));
    }

    @Test
    void outOfRangeSettingsAreRefused() {
        // Each pair swaps a valid value for an out-of-range one: tries 0, chance 1.5 and radius
        // 17.
        for (String[] bad : new String[][] {{"\"tries\":4", "\"tries\":0"}, {"\"chance\":1.0", "\"chance\":1.5"},
                {"\"radius\":0", "\"radius\":17"}}) {
            String broken = JSON.replace(bad[0], bad[1]);
            // The broken JSON is the failure message, so a failing case names itself.
            assertTrue(TreeDecorator.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(broken)).isError(), broken);
        }
        // Leaving height out must also fail, so height has no default.
        assertTrue(TreeDecorator.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(JSON.replace(",\"height\":4", ""))).isError());
    }
}

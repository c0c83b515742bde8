/*
 * Tests two multi-block belltower pieces: a beam that fills a 3x3 horizontal grid and a bridge
 * item that grows a span one plank at a time. Each test drives a fresh BlockWorld and reads
 * block-state properties back. The tests cover placement being refused when a grid cell is taken,
 * the part each cell is given, removal of the whole grid from one break, span segments,
 * side-by-side spans forming a line, and collapse once support is gone.
 */
package teltero.cobblesafari.block.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;

class BelltowerTest {
    @TempDir
    Path gameDir;

    @Test
    void beamsBuildAndBreakAsOneGrid() {
        BlockWorld world = BlockWorld.start(gameDir).facing(Direction.NORTH);
        BlockPos center = new BlockPos(0, 64, 0);
        world.set(center.below(), Blocks.STONE);
        world.set(center.offset(1, 0, 1), Blocks.STONE);
        // Stone sits in one of the nine cells, at offset (1, 0, 1), so the placement fails as a
        // whole with FAIL and places nothing.
        assertEquals(InteractionResult.FAIL, world.place(ModBlocks.BELLTOWER_BEAM, center));
        world.set(center.offset(1, 0, 1), Blocks.AIR);

        world.place(ModBlocks.BELLTOWER_BEAM, center);
        // The clicked position gets part P5, and the beam faces away from the north-looking
        // placer.
        assertEquals(BeamPart.P5, world.state(center).getValue(BelltowerBeamBlock.PART));
        assertEquals(Direction.SOUTH, world.state(center).getValue(BelltowerBeamBlock.FACING));
        // Facing south, the world's east is the beam's local west.
        assertEquals(BeamPart.P4, world.state(center.east()).getValue(BelltowerBeamBlock.PART));
        // Offset (-1, 0, 1) is west and south in world terms, and it holds part P3.
        assertEquals(BeamPart.P3, world.state(center.offset(-1, 0, 1)).getValue(BelltowerBeamBlock.PART));

        // Breaking a single outer cell, the one north of center, must clear all nine; the loops
        // check every dx and dz from -1 to 1.
        world.player.gameMode.destroyBlock(center.north());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                assertTrue(world.state(center.offset(dx, 0, dz)).isAir());
            }
        }
    }

    @Test
    void bridgeSpansGrowWithTheirItemAndCollapseWithoutSupport() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos wall = new BlockPos(0, 64, 0);
        world.set(wall, Blocks.STONE);
        // Using the item on the wall's south face puts the first plank just south of the wall,
        // facing south, as a SINGLE segment.
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), wall, Direction.SOUTH);
        BlockPos first = wall.south();
        assertEquals(Direction.SOUTH, world.state(first).getValue(BelltowerBridgeBlock.FACING));
        assertEquals(BridgeSegment.SINGLE, world.state(first).getValue(BelltowerBridgeBlock.SEGMENT));

        // Using the item on any plank of the span places the next plank at its far end.
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), first, Direction.UP);
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), first, Direction.UP);
        // After two more uses the span is three planks long, and the segments read START, MIDDLE
        // and END going away from the wall.
        assertEquals(BridgeSegment.START, world.state(first).getValue(BelltowerBridgeBlock.SEGMENT));
        assertEquals(BridgeSegment.MIDDLE, world.state(first.south()).getValue(BelltowerBridgeBlock.SEGMENT));
        assertEquals(BridgeSegment.END, world.state(first.south(2)).getValue(BelltowerBridgeBlock.SEGMENT));

        // A matching span beside it makes the two a line.
        world.set(wall.east(), Blocks.STONE);
        // The second span is built the same way one block east, with its own stone wall.
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), wall.east(), Direction.SOUTH);
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), first.east(), Direction.UP);
        world.use(new ItemStack(ModItems.BELLTOWER_BRIDGE), first.east(), Direction.UP);
        // The west span reports RIGHT and the east span reports LEFT.
        assertEquals(BridgeLine.RIGHT, world.state(first).getValue(BelltowerBridgeBlock.LINE));
        assertEquals(BridgeLine.LEFT, world.state(first.east()).getValue(BelltowerBridgeBlock.LINE));

        // Removing the wall takes away all three planks, since each one depends on the support
        // behind it.
        world.set(wall, Blocks.AIR);
        for (int i = 1; i <= 3; i++) {
            assertTrue(world.state(wall.south(i)).isAir());
        }

        // A plank set where nothing holds it falls on its refresh tick, dropping its item.
        BlockPos loose = new BlockPos(10, 64, 10);
        // set skips the item's placement checks, so the plank stands unsupported until the tick
        // checks it.
        world.set(loose, ModBlocks.BELLTOWER_BRIDGE);
        world.tick(1);
        assertTrue(world.state(loose).isAir());
        // The drop is looked for in the plank's block box, widened by one block on every side.
        assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, new AABB(loose).inflate(1)).stream()
                .anyMatch(item -> item.getItem().is(ModItems.BELLTOWER_BRIDGE)));
    }
}

/*
 * Exercises the shared model block behaviour through real placement in a started world.
 * Side-connected canopies in a 2 by 2 square set their side and diagonal properties and drop the
 * diagonal when that corner is removed. A barrier's BOTTOM follows what is below it, the checkered
 * sand takes ALT from its position, and a lamp's light follows the time of day. Grounded models
 * refuse to be placed without support and break when it goes, and a tagged bush accepts only its
 * own ground.
 */
package teltero.cobblesafari.block.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class ModelBlocksTest {
    @TempDir
    Path gameDir;

    @Test
    void sideConnectedBlocksJoinTheirNeighboursAndCorners() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos origin = new BlockPos(0, 64, 0);
        // A 2 by 2 square: origin is the north-west corner, with neighbours east and south and the
        // diagonal south-east.
        for (BlockPos pos : new BlockPos[] {origin, origin.east(), origin.south(), origin.south().east()}) {
            world.set(pos.below(), Blocks.STONE);
            // CONSUME is the server-side result of a successful placement here.
            assertEquals(InteractionResult.CONSUME, world.place(ModBlocks.MEGAPOLIS_CANOPY, pos));
        }
        BlockState corner = world.state(origin);
        assertTrue(corner.getValue(PipeBlock.EAST) && corner.getValue(PipeBlock.SOUTH));
        assertTrue(corner.getValue(DiagonalSideConnectedModelBlock.SOUTH_EAST));
        // Nothing stands north of the corner, so that side stays unconnected.
        assertFalse(corner.getValue(PipeBlock.NORTH));

        // Removing the diagonal block reaches the corner through the indirect shape update.
        world.set(origin.south().east(), Blocks.AIR);
        // Only the diagonal goes; the east neighbour still stands, so EAST remains true.
        assertFalse(world.state(origin).getValue(DiagonalSideConnectedModelBlock.SOUTH_EAST));
        assertTrue(world.state(origin).getValue(PipeBlock.EAST));

        // A grounded barrier is grounded on a sturdy top or on tagged ground, and follows changes below.
        BlockPos barrier = new BlockPos(10, 64, 0);
        world.set(barrier.below(), Blocks.STONE);
        world.place(ModBlocks.MEGAPOLIS_BARRIER, barrier);
        assertTrue(world.state(barrier).getValue(GroundedSideConnectedModelBlock.BOTTOM));
        world.set(barrier.below(), Blocks.AIR);
        assertFalse(world.state(barrier).getValue(GroundedSideConnectedModelBlock.BOTTOM));
        // The sand path brings BOTTOM back without a sturdy top of stone.
        world.set(barrier.below(), ModBlocks.ULTRASPACE_SAND_PATH);
        assertTrue(world.state(barrier).getValue(GroundedSideConnectedModelBlock.BOTTOM));
    }

    @Test
    void checkeredAndLitBlocksFollowPositionAndTime() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos even = new BlockPos(1, 64, 1);
        world.set(even.below(), Blocks.STONE);
        // The two positions differ by one in x only, so they take opposite squares of the pattern:
        // the first gets ALT true, the second ALT false.
        world.place(ModBlocks.ULTRASPACE_SAND_PATTERN, even);
        assertTrue(world.state(even).getValue(CheckersPatterned.ALT));

        // A state written without placement is fixed on the refresh tick.
        BlockPos odd = new BlockPos(2, 64, 1);
        world.set(odd, ModBlocks.ULTRASPACE_SAND_PATTERN);
        // The wrong ALT is forced with a plain state write, which bypasses placement.
        world.level.setBlockAndUpdate(odd, world.state(odd).setValue(CheckersPatterned.ALT, true));
        world.tick(1);
        assertFalse(world.state(odd).getValue(CheckersPatterned.ALT));

        BlockPos lamp = new BlockPos(4, 64, 1);
        world.set(lamp.below(), Blocks.STONE);
        // 18000 is midnight and 1000 is early morning in the day cycle.
        world.level.setDayTime(18000);
        world.place(ModBlocks.MEGAPOLIS_LAMP, lamp);
        assertEquals(DaylightLit.LIGHT_LEVEL, world.state(lamp).getLightEmission());
        world.level.setDayTime(1000);
        // Random ticking is called directly, so the light check runs at once instead of waiting
        // for a random tick.
        world.state(lamp).randomTick(world.level, lamp, world.level.getRandom());
        assertEquals(0, world.state(lamp).getLightEmission());
        assertTrue(world.state(lamp).isRandomlyTicking());
    }

    @Test
    void groundedModelsNeedSupport() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 5);
        // The click aims at the south face of an empty block, so the bollard would go to pos,
        // which has no support below; placement fails.
        assertEquals(InteractionResult.FAIL, world.use(new net.minecraft.world.item.ItemStack(ModBlocks.MEGAPOLIS_BOLLARD),
                pos.north(), net.minecraft.core.Direction.SOUTH));
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.MEGAPOLIS_BOLLARD, pos);
        assertTrue(world.state(pos).is(ModBlocks.MEGAPOLIS_BOLLARD));
        world.set(pos.below(), Blocks.AIR);
        // Taking the stone away removes the bollard through the neighbour update.
        assertTrue(world.state(pos).isAir());

        // A bush with a ground tag takes only that ground.
        BlockPos bush = new BlockPos(3, 64, 5);
        world.set(bush.below(), Blocks.DIRT);
        // Plain dirt is refused, so the bush needs its tagged ground even where vanilla plants
        // would grow.
        assertEquals(InteractionResult.FAIL, world.place(ModBlocks.ULTRASPACE_SHRUB, bush));
        world.set(bush.below(), ModBlocks.ULTRASPACE_SAND_PATTERN);
        world.place(ModBlocks.ULTRASPACE_SHRUB, bush);
        assertTrue(world.state(bush).is(ModBlocks.ULTRASPACE_SHRUB));
    }
}

/*
 * Exercises the hyperspace furniture blocks by placing them into a fresh BlockWorld and reading
 * back the block-state properties that placement and neighbor updates compute. Benches and
 * handrails are checked for how they link with neighbors of the same kind. Planters are checked
 * for how their outline changes when they join, posters for their wall support, and fences for
 * whether they connect to solid faces and to each other. The last test rewrites the vanilla walls
 * block tag through a data pack and reloads, so the fence joining is seen to follow that tag.
 */
package teltero.cobblesafari.block.hyperspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class HyperspaceFurnitureTest {
    /**
     * JUnit hands each test its own empty directory, and BlockWorld.start runs the game there, so
     * no test sees another's world or data pack files.
     */
    @TempDir
    Path gameDir;

    @Test
    void benchesJoinIntoRowsAndHandrailsTurnCorners() {
        // The placer looks north, and the benches are expected to face the opposite way, south.
        BlockWorld world = BlockWorld.start(gameDir).facing(Direction.NORTH);
        // Each bench needs stone beneath it at y 63 before it is placed; three benches go in a row
        // from x 0 to x 2.
        for (int x = 0; x < 3; x++) {
            world.set(new BlockPos(x, 63, 0), Blocks.STONE);
            world.place(ModBlocks.HYPERSPACE_BENCH, new BlockPos(x, 64, 0));
        }
        HyperspaceBenchBlock bench = (HyperspaceBenchBlock) ModBlocks.HYPERSPACE_BENCH;
        assertEquals(Direction.SOUTH, world.state(new BlockPos(0, 64, 0)).getValue(HyperspaceBenchBlock.FACING));
        // Facing south, the bench's local left and right are mirrored from the world, so the
        // westmost block (x 0) is the EAST end and x 2 is the WEST end.
        assertEquals(BenchPart.EAST, world.state(new BlockPos(0, 64, 0)).getValue(HyperspaceBenchBlock.PART));
        assertEquals(BenchPart.MIDDLE, world.state(new BlockPos(1, 64, 0)).getValue(HyperspaceBenchBlock.PART));
        assertEquals(BenchPart.WEST, world.state(new BlockPos(2, 64, 0)).getValue(HyperspaceBenchBlock.PART));
        assertTrue(bench.isSeat());
        // Setting air at x 1 triggers a neighbor update, which leaves the bench at x 0 with no
        // bench beside it, so its part falls back to SOLO.
        world.set(new BlockPos(1, 64, 0), Blocks.AIR);
        assertEquals(BenchPart.SOLO, world.state(new BlockPos(0, 64, 0)).getValue(HyperspaceBenchBlock.PART));

        // The handrail is set apart from the benches at z 5, and each of the two rails gets its
        // own stone support.
        BlockPos rail = new BlockPos(0, 64, 5);
        world.set(rail.below(), Blocks.STONE);
        world.set(rail.north().below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_HANDRAIL, rail);
        // The second rail faces west and sits north of the first, which faces north; the first
        // rail's SHAPE is recomputed from that neighbor to the OUTER_LEFT corner.
        world.facing(Direction.WEST).place(ModBlocks.HYPERSPACE_HANDRAIL, rail.north());
        assertEquals(StairsShape.OUTER_LEFT, world.state(rail).getValue(HyperspaceHandrailBlock.SHAPE));
    }

    @Test
    void plantersDropTheirRimWhereTheyJoin() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_PLANTER, pos);
        // A lone planter's outline reaches 18/16 = 1.125 on x, which is 2/16 past its east face.
        assertEquals(18 / 16.0, world.state(pos).getShape(world.level, pos).bounds().maxX, 1e-9);
        world.set(pos.east().below(), Blocks.STONE);
        // Once a second planter is placed to the east, the first gets PipeBlock.EAST set, and its
        // outline stops flush at 1.0 on that side.
        world.place(ModBlocks.HYPERSPACE_PLANTER, pos.east());
        assertTrue(world.state(pos).getValue(PipeBlock.EAST));
        assertEquals(1.0, world.state(pos).getShape(world.level, pos).bounds().maxX, 1e-9);
        // The joined planter still offers a sturdy top face.
        assertTrue(world.state(pos).isFaceSturdy(world.level, pos, Direction.UP));
    }

    @Test
    void postersHangOnWallsAndFencesReachSolidFacesAndOtherFences() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos wall = new BlockPos(0, 64, 0);
        world.set(wall, Blocks.STONE);
        // Using a poster on the top face of the stone is refused outright with FAIL.
        assertEquals(InteractionResult.FAIL, world.use(new ItemStack(ModBlocks.HYPERSPACE_POSTER), wall, Direction.UP));
        world.use(new ItemStack(ModBlocks.HYPERSPACE_POSTER), wall, Direction.SOUTH);
        BlockPos poster = wall.south();
        assertEquals(Direction.SOUTH, world.state(poster).getValue(HyperspacePosterBlock.FACING));
        // The variant comes from the position's seed, as 1 + floorMod(seed, 4), so it is always in
        // 1..4; for example, a seed of -7 gives floorMod 1 and variant 2.
        assertEquals(1 + (int) Math.floorMod(Mth.getSeed(poster), 4L), world.state(poster).getValue(HyperspacePosterBlock.VARIANT));
        world.set(wall, Blocks.AIR);
        // Removing the wall leaves the poster unsupported, and it turns to air.
        assertTrue(world.state(poster).isAir());

        BlockPos fence = new BlockPos(5, 64, 0);
        world.set(fence.below(), Blocks.STONE);
        world.set(fence.north(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_FENCE, fence);
        // Stone lies north of the fence, so it connects on that side, while the empty south side
        // stays NONE.
        assertNotEquals(WallSide.NONE, world.state(fence).getValue(WallBlock.NORTH_WALL));
        assertEquals(WallSide.NONE, world.state(fence).getValue(WallBlock.SOUTH_WALL));
        // A minZ of 0.0 means the outline reaches the north edge of the block, toward the stone.
        assertEquals(0.0, world.state(fence).getShape(world.level, fence).bounds().minZ, 1e-9);
        // Fences join each other through the walls tag.
        world.set(fence.east().below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_FENCE, fence.east());
        assertNotEquals(WallSide.NONE, world.state(fence).getValue(WallBlock.EAST_WALL));
    }

    @Test
    void fencesStillJoinWhenADataPackAddsToTheWallsTagAndNotWhenItReplacesIt() {
        BlockWorld world = BlockWorld.start(gameDir);
        // A walls tag file without "replace" is merged with the other entries for that tag, so
        // stone is added and the fences keep joining.
        world.test.writeData("minecraft/tags/block/walls.json", "{\"values\": [\"minecraft:stone\"]}");
        world.test.command("reload");
        BlockPos fence = new BlockPos(0, 64, 0);
        // The loop puts stone under x -1, 0 and 1, the spots for the west, middle and east fences.
        for (int x = -1; x < 2; x++) world.set(fence.east(x).below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_FENCE, fence);
        world.place(ModBlocks.HYPERSPACE_FENCE, fence.east());
        assertNotEquals(WallSide.NONE, world.state(fence).getValue(WallBlock.EAST_WALL));

        // With "replace": true, the tag holds only stone after the reload, so a fence placed now
        // finds no fence neighbor to join.
        world.test.writeData("minecraft/tags/block/walls.json", "{\"replace\": true, \"values\": [\"minecraft:stone\"]}");
        world.test.command("reload");
        world.place(ModBlocks.HYPERSPACE_FENCE, fence.west());
        // Only the west side is checked, because the east link was made before the reload.
        assertEquals(WallSide.NONE, world.state(fence).getValue(WallBlock.WEST_WALL));
    }
}

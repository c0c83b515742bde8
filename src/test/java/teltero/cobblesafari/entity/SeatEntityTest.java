/*
 * Exercises the hyperspace bench seat. Right-clicking a bench with an empty hand while standing
 * spawns a SeatEntity and mounts the player on it. Sneaking dismounts the player in front of the
 * bench, and the empty seat is then removed. Breaking the bench removes the seat and unseats its
 * rider. Clicks go through the game mode's useItemOn, and the returned InteractionResult shows
 * whether the bench took the player or acted as a plain block.
 */
package teltero.cobblesafari.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class SeatEntityTest {
    @TempDir
    Path gameDir;

    /**
     * Seats are searched for around this position, so every bench here must stand within the
     * search box.
     */
    private static final BlockPos BENCH = new BlockPos(0, 64, 0);

    /**
     * Simulates a right-click on the top face of pos with whatever the player holds in the main
     * hand.
     */
    private static InteractionResult sit(BlockWorld world, ServerPlayer player, BlockPos pos) {
        return player.gameMode.useItemOn(player, world.level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Inflating by 2 covers the bench and the second bench one block east; the poster three blocks
     * east lies outside the box.
     */
    private static List<SeatEntity> seats(BlockWorld world) {
        return world.level.getEntitiesOfClass(SeatEntity.class, new AABB(BENCH).inflate(2));
    }

    /** A bench facing south, on stone, with stone in front of it to step off onto. */
    private static BlockWorld benchWorld(Path gameDir) {
        // The player faces north while placing, which gives the bench described above, facing
        // south.
        BlockWorld world = BlockWorld.start(gameDir).facing(Direction.NORTH);
        world.set(BENCH.below(), Blocks.STONE);
        // This stone is the floor the player stands on after getting up at (0.5, 64, 1.5).
        world.set(BENCH.south().below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_BENCH, BENCH);
        // An empty hand is needed because an item in hand makes the click PASS.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return world;
    }

    @Test
    void aPlayerSitsOnABenchFacingOutAndGetsUpInFrontOfIt() {
        BlockWorld world = benchWorld(gameDir);
        assertEquals(InteractionResult.CONSUME, sit(world, world.player, BENCH));

        SeatEntity seat = (SeatEntity) world.player.getVehicle();
        assertEquals(List.of(seat), seats(world));
        // Eight pixels up, in the middle of the block, turned to the bench's front.
        assertEquals(new Vec3(0.5, 64.5, 0.5), seat.position());
        // The seat's yaw is south's rotation, the bench's front.
        assertEquals(Direction.SOUTH.toYRot(), seat.getYRot());
        // Five ticks later the occupied seat still holds the player and has not been removed.
        world.tick(5);
        assertSame(seat, world.player.getVehicle());
        assertFalse(seat.isRemoved());

        // Sneaking gets the player off, onto the floor in front; the empty seat goes.
        world.player.setShiftKeyDown(true);
        world.tick(1);
        assertFalse(world.player.isPassenger());
        // One block south of the bench centre, standing on the stone placed there.
        assertEquals(new Vec3(0.5, 64, 1.5), world.player.position());
        // The seat is removed on the tick after its rider left, not on the same tick.
        world.tick(1);
        assertTrue(seat.isRemoved());
        assertTrue(seats(world).isEmpty());
    }

    @Test
    void aSeatTakesOneEmptyHandedStandingPlayerAndGoesWithItsBlock() {
        BlockWorld world = benchWorld(gameDir);
        ServerPlayer other = new ServerPlayer(world.test.server, world.level, UUID.randomUUID(), "Other");
        world.level.addFreshEntity(other);

        // An item in hand, or sneaking, uses the bench as a plain block.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        assertEquals(InteractionResult.PASS, sit(world, world.player, BENCH));
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.player.setShiftKeyDown(true);
        assertEquals(InteractionResult.PASS, sit(world, world.player, BENCH));
        world.player.setShiftKeyDown(false);
        assertTrue(seats(world).isEmpty());

        // Only now, standing and empty-handed, does the click seat the player.
        assertEquals(InteractionResult.CONSUME, sit(world, world.player, BENCH));
        // Taken: nobody else sits there, and a seated player sits nowhere else.
        assertEquals(InteractionResult.PASS, sit(world, other, BENCH));
        world.set(BENCH.east().below(), Blocks.STONE);
        world.place(ModBlocks.HYPERSPACE_BENCH, BENCH.east());
        // A second bench next to the first is refused to the already seated player.
        assertEquals(InteractionResult.PASS, sit(world, world.player, BENCH.east()));
        // A model block that is no seat is never sat on.
        BlockPos poster = BENCH.east(3);
        world.set(poster.west(), Blocks.STONE);
        // Placed against the east face of the stone, the poster lands at the poster position.
        world.use(new ItemStack(ModBlocks.HYPERSPACE_POSTER), poster.west(), Direction.EAST);
        assertTrue(world.state(poster).is(ModBlocks.HYPERSPACE_POSTER));
        assertEquals(InteractionResult.PASS, sit(world, other, poster));
        // Across all these refusals only the one seat was ever made.
        assertEquals(1, seats(world).size());

        // Broken under its rider, the seat goes and the player stands up.
        world.player.gameMode.destroyBlock(BENCH);
        // One tick after the block is broken, both the seat and the riding are gone.
        world.tick(1);
        assertTrue(seats(world).isEmpty());
        assertFalse(world.player.isPassenger());
    }
}

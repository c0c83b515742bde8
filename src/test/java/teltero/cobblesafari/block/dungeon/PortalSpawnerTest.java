/*
 * Runs portal spawner placement and timing in a started world. A spawner on stone gets settings in
 * INTERVAL mode, opens a portal above itself facing back toward the player, reports OPEN with 200
 * ticks left, closes it and reopens after the cooldown; removing the spawner closes it. In
 * REDSTONE mode nothing opens until a neighbouring redstone block powers it, and a signal that
 * stays on opens no second portal.
 */
package teltero.cobblesafari.block.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;

class PortalSpawnerTest {
    @TempDir
    Path gameDir;

    /**
     * Places the spawner as the player would, on stone, and returns the block entity placement
     * created.
     */
    private static PortalSpawnerBlockEntity spawner(BlockWorld world, BlockPos pos) {
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.PORTAL_SPAWNER, pos);
        return (PortalSpawnerBlockEntity) world.level.getBlockEntity(pos);
    }

    @Test
    void intervalSpawnersOpenPortalsThatCloseAndReopenAfterTheCooldown() {
        BlockWorld world = BlockWorld.start(gameDir).creative().facing(Direction.NORTH);
        BlockPos pos = new BlockPos(0, 64, 0);
        PortalSpawnerBlockEntity be = spawner(world, pos);
        be.applySettings(world.level, new PortalSpawnerBlockEntity.Settings(true, "", 10, PortalSpawnerMode.INTERVAL, 5, 0, 0, 1));
        assertTrue(world.state(pos.above()).is(ModBlocks.DUNGEON_PORTAL));
        // The player faces north, so the portal faces south, toward them.
        assertEquals(Direction.SOUTH, world.state(pos.above()).getValue(DungeonPortalBlock.FACING));

        world.use(ItemStack.EMPTY, pos, Direction.UP);
        OpenPortalSpawnerConfigPayload payload = (OpenPortalSpawnerConfigPayload) world.player.connection.sentPayloads().get(0);
        assertTrue(payload.enabled());
        assertEquals(PortalSpawnerStatus.OPEN.ordinal(), payload.status());
        // This matches the 200 tick wait below, after which the portal is gone.
        assertEquals(200, payload.statusRemainingTicks());

        world.tick(200);
        assertTrue(world.state(pos.above()).isAir());
        // The next portal is due one cooldown (100 ticks) after the first closed; checks run every 20 ticks.
        world.tick(80);
        assertTrue(world.state(pos.above()).isAir());
        world.tick(40);
        assertTrue(world.state(pos.above()).is(ModBlocks.DUNGEON_PORTAL));

        // Removing the spawner closes its portal.
        world.set(pos, Blocks.AIR);
        // The portal goes with the block update, without any tick.
        assertTrue(world.state(pos.above()).isAir());
    }

    @Test
    void redstoneSpawnersOpenOnARisingEdge() {
        BlockWorld world = BlockWorld.start(gameDir).creative();
        BlockPos pos = new BlockPos(0, 64, 0);
        PortalSpawnerBlockEntity be = spawner(world, pos);
        be.applySettings(world.level, new PortalSpawnerBlockEntity.Settings(true, "", 10, PortalSpawnerMode.REDSTONE, 0, 0, 0, 1));
        world.tick(40);
        // Forty ticks without a signal open nothing.
        assertFalse(world.state(pos.above()).is(ModBlocks.DUNGEON_PORTAL));

        world.set(pos.east(), Blocks.REDSTONE_BLOCK);
        // Power from the new neighbour opens the portal in the same update, before any tick.
        assertTrue(world.state(pos.above()).is(ModBlocks.DUNGEON_PORTAL));
        world.tick(200);
        // The redstone portal closes after 200 ticks, as the interval one does.
        assertTrue(world.state(pos.above()).isAir());
        // A signal that stays on gives no new edge.
        world.tick(100);
        assertTrue(world.state(pos.above()).isAir());
    }
}

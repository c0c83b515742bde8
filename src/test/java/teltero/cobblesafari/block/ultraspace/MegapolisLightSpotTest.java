/*
 * Tests a redstone relay block placed facing the player's direction. It reads power from behind,
 * sets POWERED at once, and switches EMITTING on or off only DELAY_TICKS later. While emitting, it
 * gives off light level 15 and strongly powers the block in front, which passes the signal on. A
 * short input pulse is stretched to a full delay of output.
 */
package teltero.cobblesafari.block.ultraspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class MegapolisLightSpotTest {
    @TempDir
    Path gameDir;

    @Test
    void relaysItsInputAfterTheDelayAndStretchesPulses() {
        BlockWorld world = BlockWorld.start(gameDir).facing(Direction.NORTH);
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockPos front = pos.north();
        world.set(pos.below(), Blocks.STONE);
        // The stone in front is the block that will be strongly powered.
        world.set(front, Blocks.STONE);
        world.place(ModBlocks.MEGAPOLIS_LIGHT_SPOT, pos);
        assertEquals(Direction.NORTH, world.state(pos).getValue(MegapolisLightSpotBlock.FACING));

        // The redstone block goes behind the light spot, on its south side, and sets POWERED
        // straight away.
        world.set(pos.south(), Blocks.REDSTONE_BLOCK);
        assertTrue(world.state(pos).getValue(MegapolisLightSpotBlock.POWERED));
        // After DELAY_TICKS - 1 ticks the output is not on yet; one more tick turns it on.
        world.tick(MegapolisLightSpotBlock.DELAY_TICKS - 1);
        assertFalse(world.state(pos).getValue(MegapolisLightSpotBlock.EMITTING));
        world.tick(1);
        assertTrue(world.state(pos).getValue(MegapolisLightSpotBlock.EMITTING));
        assertEquals(15, world.state(pos).getLightEmission());
        // The front block is strongly powered and passes the signal on.
        assertEquals(15, world.level.getDirectSignalTo(front));
        // The block past the front stone sees 15, while the side block east of the light spot gets
        // no direct signal.
        assertEquals(15, world.level.getBestNeighborSignal(front.north()));
        assertEquals(0, world.level.getDirectSignalTo(pos.east()));

        // Losing the input turns the output off one delay later.
        world.set(pos.south(), Blocks.AIR);
        assertFalse(world.state(pos).getValue(MegapolisLightSpotBlock.POWERED));
        // After a full DELAY_TICKS with no input, EMITTING is off and the front block gets no
        // signal.
        world.tick(MegapolisLightSpotBlock.DELAY_TICKS);
        assertFalse(world.state(pos).getValue(MegapolisLightSpotBlock.EMITTING));
        assertEquals(0, world.level.getDirectSignalTo(front));

        // A two-tick pulse still gives a full delay of output.
        world.set(pos.south(), Blocks.REDSTONE_BLOCK);
        // The input is on for two ticks and then off. After DELAY_TICKS - 2 more ticks, which is a
        // full delay since the rise, the output is still on, and it is off after another
        // DELAY_TICKS.
        world.tick(2);
        world.set(pos.south(), Blocks.AIR);
        world.tick(MegapolisLightSpotBlock.DELAY_TICKS - 2);
        assertTrue(world.state(pos).getValue(MegapolisLightSpotBlock.EMITTING));
        world.tick(MegapolisLightSpotBlock.DELAY_TICKS);
        assertFalse(world.state(pos).getValue(MegapolisLightSpotBlock.EMITTING));
    }
}

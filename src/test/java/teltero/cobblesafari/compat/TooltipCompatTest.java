/*
 * Checks that both Jade and WTHIT show an ultraspace crop's growth-dependent name. One crop sits
 * at the default age and one at the first age past LAST_YOUNG_AGE, and their display names must
 * differ. Each tooltip's object-name line must equal the crop's displayName for its state exactly.
 * A stone block is checked as well, so the name override applies only to the crop.
 */
package teltero.cobblesafari.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.List;

import mcp.mobius.waila.Waila;
import mcp.mobius.waila.api.TooltipPosition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.JadeIds;
import snownee.jade.impl.WailaClientRegistration;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.ultraspace.UltraCropBlock;
import teltero.cobblesafari.init.ModBlocks;

class TooltipCompatTest {
    @TempDir
    Path gameDir;

    @Test
    void jadeAndWthitNameAnUltraCropByItsGrowth() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        UltraCropBlock crop = (UltraCropBlock) ModBlocks.ULTRASPACE_CROP;
        BlockPos young = new BlockPos(0, 64, 0);
        BlockPos grown = new BlockPos(2, 64, 0);
        world.level.setBlockAndUpdate(young, crop.defaultBlockState());
        // LAST_YOUNG_AGE + 1 puts this crop one age past the young range, on the other side of the
        // name change from the default state.
        world.level.setBlockAndUpdate(grown, crop.defaultBlockState().setValue(UltraCropBlock.AGE, UltraCropBlock.LAST_YOUNG_AGE + 1));
        String youngName = crop.displayName(world.state(young)).getString();
        assertNotEquals(youngName, crop.displayName(world.state(grown)).getString());

        for (BlockPos pos : List.of(young, grown)) {
            String name = crop.displayName(world.state(pos)).getString();
            // Jade's line is read under its core object-name id as components and turned into
            // strings; WTHIT's head lines are compared as they come.
            assertEquals(List.of(name), WailaClientRegistration.INSTANCE.tooltipFor(world.level, pos, world.player).get(JadeIds.CORE_OBJECT_NAME)
                    .stream().map(line -> line.getString()).toList());
            assertEquals(List.of(name), Waila.INSTANCE.tooltipFor(world.level, pos, world.player).get(TooltipPosition.HEAD));
        }

        // Other blocks keep the tooltip mods' own name line.
        BlockPos stone = new BlockPos(4, 64, 0);
        world.set(stone, Blocks.STONE);
        assertEquals(List.of(Blocks.STONE.getName().getString()), Waila.INSTANCE.tooltipFor(world.level, stone, world.player).get(TooltipPosition.HEAD));
    }
}

/*
 * Uses Phoenix Ashes on an Ultraspace crop and checks that the crop and its diagonal neighbours
 * grow to full age for a single item and one use stat. A crop two blocks away is left at age 0,
 * and on bare stone the ashes pass without being spent.
 */
package teltero.cobblesafari.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;

class PhoenixAshesTest {
    @TempDir
    Path gameDir;

    @Test
    void ashesFullyGrowEveryCropAroundTheClickedOneForASingleItem() {
        BlockWorld world = BlockWorld.start(gameDir);
        CropBlock crop = (CropBlock) ModBlocks.ULTRASPACE_CROP;
        BlockPos center = new BlockPos(0, 64, 0);
        // The clicked crop and two diagonal neighbours, one to the north-east and one to the
        // south-west.
        for (BlockPos pos : new BlockPos[] {center, center.north().east(), center.south().west()}) {
            // Crops stand on farmland, which they need to stay placed.
            world.set(pos.below(), Blocks.FARMLAND);
            world.level.setBlockAndUpdate(pos, crop.getStateForAge(0));
        }
        // Two blocks east lies past the diagonal neighbours, so this crop checks that growth stops
        // at some distance.
        BlockPos outside = center.east(2);
        world.set(outside.below(), Blocks.FARMLAND);
        world.level.setBlockAndUpdate(outside, crop.getStateForAge(0));

        ItemStack ashes = new ItemStack(ModItems.PHOENIX_ASHES, 2);
        assertEquals(InteractionResult.CONSUME, world.use(ashes, center, Direction.UP));
        assertTrue(crop.isMaxAge(world.state(center)));
        assertTrue(crop.isMaxAge(world.state(center.north().east())));
        assertTrue(crop.isMaxAge(world.state(center.south().west())));
        assertEquals(0, crop.getAge(world.state(outside)));
        // Three crops grown for one item.
        assertEquals(1, ashes.getCount());
        assertEquals(1, world.player.getStats().getValue(Stats.ITEM_USED.get(ModItems.PHOENIX_ASHES)));

        // With nothing to grow, the ashes are not used.
        world.set(center.west(5), Blocks.STONE);
        // PASS on stone with nothing to grow, and the count stays at 1.
        assertEquals(InteractionResult.PASS, world.use(ashes, center.west(5), Direction.UP));
        assertEquals(1, ashes.getCount());
    }
}

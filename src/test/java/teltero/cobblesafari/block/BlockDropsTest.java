/*
 * Breaks each mod block that has an item, as the player would, and checks that exactly that item
 * drops nearby. Blocks are laid five apart along x, each on stone, and unbreakable ones are
 * skipped. A placed two-high statue is then broken at its lower half to check that the upper half
 * goes too and that a single item drops.
 */
package teltero.cobblesafari.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.init.ModBlocks;

class BlockDropsTest {
    @TempDir
    Path gameDir;

    @Test
    void everyBreakableBlockWithAnItemDropsItselfThroughItsLootTable() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        for (Block block : ModBlocks.withItems()) {
            // A one-block box inflated by 2 spans five blocks, so boxes five apart only touch and
            // each check sees just its own drops.
            pos = pos.east(5);
            world.set(pos.below(), Blocks.STONE);
            BlockState state = block.defaultBlockState();
            // A negative destroy speed marks a block that cannot be broken, so it is skipped after
            // its stone floor is already set.
            if (state.getDestroySpeed(world.level, pos) < 0) continue;
            world.level.setBlock(pos, state, Block.UPDATE_ALL);
            world.player.gameMode.destroyBlock(pos);
            List<ItemEntity> drops = world.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
            // The block's name is the failure message, naming which block dropped the wrong items.
            assertEquals(List.of(block.asItem()), drops.stream().map(drop -> drop.getItem().getItem()).toList(), block.toString());
        }

        // A statue's upper half, broken as its lower half goes, drops nothing: only the lower half's loot has the statue.
        pos = pos.east(5);
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.POKESTATUE, pos);
        // Breaking with drops on, through the level rather than the player, so only the loot
        // tables decide what falls.
        world.level.destroyBlock(pos, true);
        assertTrue(world.state(pos.above()).isAir());
        assertEquals(1, world.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).size());
    }
}

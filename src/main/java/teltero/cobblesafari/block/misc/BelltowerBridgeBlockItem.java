/*
 * When a bridge plank is clicked, placement is redirected to the end of its span: the item walks
 * forward along that plank's FACING for up to MAX_LENGTH blocks. It returns a context at the first
 * non-plank position, or null to cancel when that spot can't be replaced or the scan runs out.
 * Clicks on any other block keep the original context.
 */
package teltero.cobblesafari.block.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

// Clicking an existing bridge plank scans along its facing and places the new plank on the first
// block past the end of the span, if that block can be replaced.
public class BelltowerBridgeBlockItem extends BlockItem {

    public BelltowerBridgeBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        BlockState state = level.getBlockState(clicked);
        if (!state.is(getBlock())) {
            return context;
        }
        Direction facing = state.getValue(BelltowerBridgeBlock.FACING);
        BlockPos.MutableBlockPos cursor = clicked.mutable();
        for (int i = 0; i < BelltowerBridgeBlock.MAX_LENGTH; i++) {
            cursor.move(facing);
            BlockState next = level.getBlockState(cursor);
            // Only the block type is checked here, so planks with a different facing still extend
            // the walk, unlike indexInLine.
            if (!next.is(getBlock())) {
                // The new context's face is FACING, so placementFacing sees the last plank behind
                // the cursor and copies its facing.
                return next.canBeReplaced(context)
                        ? BlockPlaceContext.at(context, cursor.immutable(), facing)
                        : null;
            }
        }
        // All MAX_LENGTH positions ahead are bridges, so there is no place to put the plank.
        return null;
    }
}

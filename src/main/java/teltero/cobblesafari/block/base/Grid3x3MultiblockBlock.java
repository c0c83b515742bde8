/*
 * Abstract base for a 3x3 horizontal structure made of a center block and eight parts at the same
 * height. Placement is refused unless all eight surrounding cells are replaceable; then
 * setPlacedBy fills them on the server using partStateFor. A part survives only while its center
 * is present. Destroying any cell, by a player or by a block change, removes the rest, and a
 * static breaking flag stops those removals from re-entering each other. Subclasses decide which
 * states are centers or parts and how a part finds its center.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class Grid3x3MultiblockBlock extends Block {
    /**
     * The eight (x, z) offsets around a center. (0, 0) is left out because the player places the
     * center cell.
     */
    protected static final int[][] SIDE_OFFSETS = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};

    /**
     * Static, so a single flag is shared by every subclass and every level in the process.
     */
    private static boolean breaking = false;

    protected Grid3x3MultiblockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected abstract boolean isCenter(BlockState state);

    protected abstract boolean isPartOfSame(BlockState state);

    protected abstract BlockPos centerOf(BlockState state, BlockPos pos);

    protected abstract BlockState partStateFor(BlockState centerState, Level level, BlockPos partPos,
                                               int offsetX, int offsetZ);

    protected int removalFlags() {
        return Block.UPDATE_ALL;
    }

    protected boolean breaksOnPlayerDestroy(Player player) {
        return true;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        BlockPos center = context.getClickedPos();
        for (int[] offset : SIDE_OFFSETS) {
            if (!context.getLevel().getBlockState(center.offset(offset[0], 0, offset[1])).canBeReplaced(context)) {
                // Returning null cancels the placement when any neighbouring cell holds something
                // that cannot be replaced.
                return null;
            }
        }
        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are written only from the center and only on the server.
        if (level.isClientSide() || !isCenter(state)) {
            return;
        }
        for (int[] offset : SIDE_OFFSETS) {
            BlockPos partPos = pos.offset(offset[0], 0, offset[1]);
            level.setBlock(partPos, partStateFor(state, level, partPos, offset[0], offset[1]), Block.UPDATE_ALL);
        }
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (isCenter(state)) {
            return true;
        }
        BlockState center = level.getBlockState(centerOf(state, pos));
        // A part is valid only if the cell that centerOf points to holds a center which this block
        // also counts as part of the same structure.
        return center.getBlock() instanceof Grid3x3MultiblockBlock block
                && block.isCenter(center) && isPartOfSame(center);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide() && breaksOnPlayerDestroy(player)) {
            // pos is kept so the player's own break of this cell goes on normally.
            breakStructure(level, centerOf(state, pos), pos);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when the block only changes state, on the client, and while breakStructure is
        // already running, because each cell it clears fires onRemove again.
        if (!state.is(newState.getBlock()) && !level.isClientSide() && !breaking) {
            breakStructure(level, centerOf(state, pos), null);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    protected void breakStructure(Level level, BlockPos center, @Nullable BlockPos keep) {
        if (breaking) {
            return;
        }
        breaking = true;
        try {
            clearIfPart(level, center, keep);
            for (int[] offset : SIDE_OFFSETS) {
                clearIfPart(level, center.offset(offset[0], 0, offset[1]), keep);
            }
        } finally {
            breaking = false;
        }
    }

    private void clearIfPart(Level level, BlockPos pos, @Nullable BlockPos keep) {
        if (pos.equals(keep)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (isPartOfSame(state)) {
            // The cell becomes its fluid's block: a waterlogged part leaves water, and a dry part
            // leaves air.
            level.setBlock(pos, state.getFluidState().createLegacyBlock(), removalFlags());
        }
    }
}

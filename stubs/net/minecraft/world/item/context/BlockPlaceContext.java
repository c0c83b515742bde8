// Stand-in for Minecraft's BlockPlaceContext: a use that places a block, at the clicked block or next to it.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    /** The same use, moved to place at {@code pos} as if its {@code direction} face had been clicked. */
    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
        return new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                new BlockHitResult(new Vec3(pos.getX() + 0.5 + direction.getStepX() * 0.5, pos.getY() + 0.5 + direction.getStepY() * 0.5,
                        pos.getZ() + 0.5 + direction.getStepZ() * 0.5), direction, pos, false));
    }

    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }

    public boolean replacingClickedOnBlock() { return replaceClicked; }

    /**
     * With no player, this stub throws IllegalStateException, whereas the game's version
     * dereferences the player without checking.
     */
    public Direction getNearestLookingDirection() { return Direction.orderedByNearest(getPlayerOrThrow())[0]; }

    /** The directions the placer looks along, nearest first; the clicked face's opposite leads unless the clicked block is replaced. */
    public Direction[] getNearestLookingDirections() {
        // With no player, this stub falls back to a fixed order that starts with DOWN; the game
        // reads the player's view without checking for one.
        Direction[] directions = getPlayer() == null ? new Direction[] {Direction.DOWN, Direction.NORTH, Direction.EAST,
                Direction.SOUTH, Direction.WEST, Direction.UP} : Direction.orderedByNearest(getPlayer());
        if (replaceClicked) return directions;
        Direction clicked = getClickedFace().getOpposite();
        int i = 0;
        while (i < directions.length && directions[i] != clicked) i++;
        if (i > 0) {
            System.arraycopy(directions, 0, directions, 1, i);
            directions[0] = clicked;
        }
        return directions;
    }

    private Player getPlayerOrThrow() {
        if (getPlayer() == null) throw new IllegalStateException("No player for this placement");
        return getPlayer();
    }
}

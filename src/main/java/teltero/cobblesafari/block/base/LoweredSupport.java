package teltero.cobblesafari.block.base;

import teltero.cobblesafari.init.ModBlockTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Decides whether a block counts as a lowered support. A block is lowered when
 * it is in {@link ModBlockTags#LOWERED_SUPPORTS} and its shape tops out in the
 * band [14.5/16, 15.5/16].
 */
public final class LoweredSupport {
    /** Lowest shape top treated as "lowered". */
    private static final double TOP_MIN = 0.90625;  // 14.5 / 16
    /** Highest shape top treated as "lowered". */
    private static final double TOP_MAX = 0.96875;  // 15.5 / 16
    /** One pixel. */
    private static final double PX = 1.0 / 16.0;

    private LoweredSupport() {}

    /**
     * Returns true if the block at {@code pos} is tagged as a lowered support
     * and its shape top lies within the lowered band.
     */
    public static boolean test(BlockState state, BlockGetter level, BlockPos pos) {
        // The tag is checked first, so the shape is only computed for tagged blocks.
        if (!state.is(ModBlockTags.LOWERED_SUPPORTS)) {
            return false;
        }
        VoxelShape shape = state.getShape(level, pos);
        // This is the outline shape's top in block units (0 to 1). An empty shape reports no
        // finite top and fails the band test.
        double topY = shape.max(Direction.Axis.Y);
        // Both ends of the band are inclusive. A 15/16 top (0.9375) passes; a full block (1.0) and
        // a bottom slab (0.5) do not.
        return topY >= TOP_MIN && topY <= TOP_MAX;
    }
}

/*
 * A wall poster in four art variants, each with its own outline. The variant is chosen once at
 * placement from a hash of the block position and stored in VARIANT. getShape then looks up that
 * variant's outline for the current FACING.
 */
package teltero.cobblesafari.block.hyperspace;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.HorizontalModelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class HyperspacePosterBlock extends HorizontalModelBlock {
    /**
     * Runs from 1 to 4, while SHAPES is indexed 0 to 3, so getShape subtracts one.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 1, 4);

    /**
     * Each outline is drawn for a south-facing poster as a layer one pixel thick at z 0 to 1, and
     * may overhang the block edges, as at -1.5 or 18.5. List order must match VARIANT, so the
     * first entry is variant 1.
     */
    private static final List<Map<Direction, VoxelShape>> SHAPES = List.of(
            shape(
                    Block.box(5.0, 3.5, 0.0, 14.0, 7.5, 1.0),
                    Block.box(3.5, 7.0, 0.0, 14.0, 10.5, 1.0),
                    Block.box(2.0, 10.5, 0.0, 12.5, 14.0, 1.0),
                    Block.box(2.0, 13.5, 0.0, 11.0, 17.5, 1.0)),
            shape(
                    Block.box(1.0, 0.5, 0.0, 9.0, 4.0, 1.0),
                    Block.box(0.0, 3.5, 0.0, 9.0, 6.5, 1.0),
                    Block.box(-1.5, 6.0, 0.0, 8.0, 9.5, 1.0),
                    Block.box(-1.5, 9.0, 0.0, 7.0, 12.0, 1.0),
                    Block.box(8.0, 7.0, 0.0, 16.0, 10.5, 1.0),
                    Block.box(8.0, 10.0, 0.0, 17.0, 13.0, 1.0),
                    Block.box(9.0, 12.5, 0.0, 18.5, 16.0, 1.0),
                    Block.box(10.5, 15.5, 0.0, 18.5, 18.5, 1.0)),
            shape(
                    Block.box(4.0, -1.5, 0.0, 13.0, 2.0, 1.0),
                    Block.box(4.0, 1.5, 0.0, 14.5, 5.5, 1.0),
                    Block.box(5.0, 5.0, 0.0, 15.5, 8.5, 1.0),
                    Block.box(6.5, 8.0, 0.0, 15.5, 11.5, 1.0)),
            shape(
                    Block.box(3.0, 5.0, 0.0, 10.0, 17.0, 1.0)));

    public HyperspacePosterBlock(BlockBehaviour.Properties properties, Settings settings) {
        super(properties, settings);
        registerDefaultState(defaultBlockState().setValue(VARIANT, 1));
    }

    /**
     * Unions the boxes starting from an empty shape and optimizes once, then expands the
     * south-facing result into a shape per direction.
     */
    private static Map<Direction, VoxelShape> shape(VoxelShape... boxes) {
        VoxelShape out = Shapes.empty();
        for (VoxelShape box : boxes) {
            out = Shapes.or(out, box);
        }
        return BlockShapeUtils.precompute(out.optimize(), Direction.SOUTH);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new HyperspacePosterBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the superclass refuses placement and is passed on.
        if (state == null) {
            return null;
        }
        // floorMod keeps the remainder in 0 to 3 even for a negative seed, where % would give a
        // negative number. For example, a seed of -7 gives 1, which is variant 2. The same
        // position always yields the same variant.
        int variant = 1 + (int) Math.floorMod(Mth.getSeed(context.getClickedPos()), 4L);
        return state.setValue(VARIANT, variant);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(VARIANT) - 1).get(state.getValue(FACING));
    }
}

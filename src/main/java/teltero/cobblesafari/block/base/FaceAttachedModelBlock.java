/*
 * A FaceAttachedHorizontalDirectionalBlock whose outline comes from a Settings lookup by FACE and
 * FACING. The floor and the ceiling have one outline each, and walls have one per horizontal
 * facing. The Builder starts all six as full cubes, and shapes replaces all of them at once. build
 * copies the wall map, so later builder changes do not reach a built Settings. The block defines
 * only FACE and FACING, and its default state is on the floor facing north.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Model block hung on a floor, ceiling or wall, with one outline for each way it can hang.
 */
public class FaceAttachedModelBlock extends FaceAttachedHorizontalDirectionalBlock {

    /** The six outlines: on the floor, on the ceiling, and on a wall for each FACING. */
    public static final class Settings {
        private final VoxelShape floor;
        private final VoxelShape ceiling;
        private final Map<Direction, VoxelShape> wall;

        private Settings(VoxelShape floor, VoxelShape ceiling, Map<Direction, VoxelShape> wall) {
            this.floor = floor;
            this.ceiling = ceiling;
            this.wall = wall;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * For FLOOR and CEILING the facing is ignored, so a floor block turned east keeps the same
         * outline as one facing north.
         */
        public VoxelShape shape(AttachFace face, Direction facing) {
            return switch (face) {
                case FLOOR -> floor;
                case CEILING -> ceiling;
                // The Builder constructor fills all four horizontal facings and FACING only takes
                // horizontal values, so this lookup always finds an outline.
                case WALL -> wall.get(facing);
            };
        }

        public static final class Builder {
            private VoxelShape floor = Shapes.block();
            private VoxelShape ceiling = Shapes.block();
            private final Map<Direction, VoxelShape> wall = new EnumMap<>(Direction.class);

            private Builder() {
                for (Direction facing : Direction.Plane.HORIZONTAL) {
                    wall.put(facing, Shapes.block());
                }
            }

            /**
             * A wall block's FACING points away from its wall: facing north it hangs on the south
             * wall of its space.
             */
            public Builder shapes(VoxelShape floor, VoxelShape ceiling, VoxelShape facingNorth, VoxelShape facingSouth,
                                  VoxelShape facingWest, VoxelShape facingEast) {
                // The parameters run north, south, west, east. The assignments below follow the
                // parameter names, so east and west are not swapped despite the different line
                // order.
                this.floor = floor;
                this.ceiling = ceiling;
                wall.put(Direction.NORTH, facingNorth);
                wall.put(Direction.SOUTH, facingSouth);
                wall.put(Direction.EAST, facingEast);
                wall.put(Direction.WEST, facingWest);
                return this;
            }

            public Settings build() {
                // The copy detaches the built Settings from the builder's own map.
                return new Settings(floor, ceiling, new EnumMap<>(wall));
            }
        }
    }

    protected final Settings settings;

    public FaceAttachedModelBlock(BlockBehaviour.Properties properties, Settings settings) {
        super(properties);
        this.settings = settings;
        // This replaces the default state the parent constructor set with one on the floor facing
        // north.
        registerDefaultState(defaultBlockState().setValue(FACE, AttachFace.FLOOR).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        // The codec rebuilds the block from its properties alone and reuses this block's settings,
        // so a decoded block keeps the same outlines.
        return simpleCodec(props -> new FaceAttachedModelBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without these properties in the state definition, the setValue calls in the constructor
        // would fail.
        builder.add(FACE, FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both values are read from the state, so every FACE and FACING combination gets its own
        // precomputed outline with no rotation at lookup time.
        return settings.shape(state.getValue(FACE), state.getValue(FACING));
    }
}

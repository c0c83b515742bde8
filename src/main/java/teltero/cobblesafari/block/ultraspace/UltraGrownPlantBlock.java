/*
 * A plant attached to a floor, ceiling or wall that needs a support from the given block tag, or
 * farmland, on its attached side, and that marks SUNKEN when it stands on farmland. settingsFor
 * builds its six outline shapes from one height, and placement checks the tag before accepting a
 * state. updateShape lets the inherited face-attached logic run first, then refreshes SUNKEN
 * whenever the block below changes; a dangerous plant hurts every living entity inside it.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.FaceAttachedModelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A face-attached ultraspace plant that needs a supporting block from a tag, or farmland.
 */
public class UltraGrownPlantBlock extends FaceAttachedModelBlock {
    public static final BooleanProperty SUNKEN = BooleanProperty.create("sunken");

    /**
     * Kept so codec can rebuild the block with the same shapes.
     */
    private final Settings plantSettings;
    private final TagKey<Block> supports;
    private final boolean dangerous;

    /** Settings whose shapes fill {@code height}/16 of the block away from the attached face. */
    public static Settings settingsFor(int height) {
        // Shapes are 10 pixels wide (3 to 13) and centred; with height 6 the floor box spans y 0
        // to 6 and the ceiling box y 10 to 16.
        final int lo = 3;
        final int hi = 13;
        return Settings.builder()
                .shapes(
                        Block.box(lo, 0, lo, hi, height, hi),       // floor growing up
                        Block.box(lo, 16 - height, lo, hi, 16, hi), // ceiling hanging down
                        Block.box(lo, lo, 16 - height, hi, hi, 16), // south wall facing north
                        Block.box(lo, lo, 0, hi, hi, height),       // north wall facing south
                        Block.box(16 - height, lo, lo, 16, hi, hi), // east wall facing west
                        Block.box(0, lo, lo, height, hi, hi)        // west wall facing east
                )
                .build();
    }

    public UltraGrownPlantBlock(Properties properties, Settings plantSettings, TagKey<Block> supports, boolean dangerous) {
        super(properties, plantSettings);
        this.plantSettings = plantSettings;
        this.supports = supports;
        this.dangerous = dangerous;
        // SUNKEN is added in createBlockStateDefinition, which runs during the parent constructor,
        // so it already exists when the default is set here.
        registerDefaultState(defaultBlockState().setValue(SUNKEN, false));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new UltraGrownPlantBlock(props, plantSettings, supports, dangerous));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SUNKEN);
    }

    /**
     * Sets {@link #SUNKEN} when a floor plant rests on farmland.
     */
    public static BlockState withSink(BlockState state, LevelReader level, BlockPos pos) {
        // Only floor plants sink; a wall or ceiling plant gets SUNKEN false even with farmland
        // below.
        boolean onFarmland = state.getValue(FACE) == AttachFace.FLOOR
                && level.getBlockState(pos.below()).getBlock() instanceof FarmBlock;
        return state.setValue(SUNKEN, onFarmland);
    }

    private BlockState supportOf(BlockState state, LevelReader level, BlockPos pos) {
        // The opposite of the connected direction is taken as the block the plant is attached to,
        // e.g. the block below a floor plant.
        return level.getBlockState(pos.relative(getConnectedDirection(state).getOpposite()));
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState support = supportOf(state, level, pos);
        // Farmland keeps a plant alive here but is not accepted at placement, which checks the tag
        // alone.
        return support.is(supports) || support.getBlock() instanceof FarmBlock;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        if (state == null) {
            return null;
        }
        // A null from the parent means no valid face was found; otherwise a support outside the
        // tag cancels placement by returning null.
        return supportOf(state, context.getLevel(), context.getClickedPos()).is(supports) ? state : null;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        // The is(this) check skips the case where the parent replaced the plant with another
        // block; only a change below can alter SUNKEN, so other directions pass through unchanged.
        if (updated.is(this) && direction == Direction.DOWN) {
            return withSink(updated, level, pos);
        }
        return updated;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (dangerous && entity instanceof LivingEntity) {
            entity.hurt(level.damageSources().cactus(), 1.0F);
        }
    }

}

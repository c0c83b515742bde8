/*
 * Defines the upright portal block that sends players into or out of a dungeon. Its state carries
 * FACING, which turns the thin outline, and PORTAL_TYPE, which picks the direction of travel; all
 * other data lives in DungeonPortalBlockEntity. On the server, a ticker on that entity runs every
 * tick. Any server player inside the block space is handed to DungeonInstanceManager, either to
 * enter with the portal's position or to return.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import java.util.Locale;
import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.dungeon.DungeonInstanceManager;
import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A timed dungeon portal standing upright, facing FACING. Its block entity keeps its id, when it
 * opened, how long it stays and where it leads; it closes itself when its time is up. A player who
 * walks into an entrance is taken into the dungeon, into an exit back out. The block-entity renderer
 * draws the destination's appearance.
 */
public class DungeonPortalBlock extends BaseEntityBlock {
    /**
     * The block has no settings beyond its properties, so the constructor reference is its whole
     * codec.
     */
    public static final MapCodec<DungeonPortalBlock> CODEC = simpleCodec(DungeonPortalBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<PortalType> PORTAL_TYPE = EnumProperty.create("portal_type", PortalType.class);

    /** A 2-pixel plane through the middle of the block, drawn facing north. */
    private static final Map<Direction, VoxelShape> SHAPES = BlockShapeUtils.precompute(Block.box(0, 0, 7, 16, 16, 9), Direction.NORTH);

    /** Which way the portal leads. */
    public enum PortalType implements StringRepresentable {
        /** Into a dungeon. */
        ENTRANCE,
        /** Out of a dungeon, back where its entrance stood. */
        EXIT;

        @Override
        public String getSerializedName() {
            // The lower-case names, entrance and exit, are the values of the portal_type state
            // property.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public DungeonPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PORTAL_TYPE, PortalType.ENTRANCE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PORTAL_TYPE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonPortalBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. createTickerHelper also yields null when the type is
        // not the portal entity type.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.DUNGEON_PORTAL, DungeonPortalBlockEntity::serverTick);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only server-side players travel; mobs, items and the client copy are ignored.
        if (!level.isClientSide() && entity instanceof ServerPlayer player) {
            if (state.getValue(PORTAL_TYPE) == PortalType.ENTRANCE) {
                // An entrance passes its own position; an exit passes none.
                DungeonInstanceManager.enterThroughPortal(player, pos);
            } else {
                DungeonInstanceManager.returnThroughExit(player);
            }
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline follows FACING, so the plane stands across the direction the portal faces.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // There is no collision, so players walk straight into the block space instead of being
        // stopped by the plane.
        return Shapes.empty();
    }
}

/*
 * Makes the shard cluster obstacle depend on a level-wide switch, read through
 * ShardClusterSettings.enabled on every call. Toggling it therefore changes the outline, collision
 * and use without touching block states. While the switch is off, the shapes are empty and use
 * passes. Rendering is left entirely to the block entity's renderer, and a CLEARED cluster is not
 * drawn at all.
 */
package teltero.cobblesafari.block.hyperspace;

import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleKind;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The shard cluster, the resource obstacle. While shard clusters are switched off it has no
 * outline or collision and cannot be used; its block-entity renderer draws it only while on.
 */
public class ShardClusterBlock extends ObstacleBlock implements EntityBlock {

    public ShardClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, ObstacleKind.SHARDCLUSTER);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty outline leaves nothing for the crosshair to hit, so players cannot target the
        // cluster while the switch is off.
        return ShardClusterSettings.enabled(level) ? super.getShape(state, level, pos, context) : Shapes.empty();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShardClusterSettings.enabled(level) ? super.getCollisionShape(state, level, pos, context) : Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The renderer tesselates the block's own model, so the chunk draws nothing of it.
        return state.getValue(CLEARED) ? RenderShape.INVISIBLE : RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // While the switch is on, the use goes to ObstacleBlock's handling; while it is off, PASS
        // leaves the interaction unhandled.
        return ShardClusterSettings.enabled(level) ? super.useWithoutItem(state, level, pos, player, hitResult) : InteractionResult.PASS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A block entity exists whether or not the switch is on, because the cluster is drawn only
        // by its renderer.
        return new ShardClusterBlockEntity(pos, state);
    }
}

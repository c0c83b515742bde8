/*
 * Block whose outline, collision and support shapes are fixed at construction and returned for
 * every state. The shorter constructors chain into the four-argument one. With one shape, that
 * shape serves as both outline and collision; a null support shape leaves support to Block's
 * default.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Simple block with a custom outline shape, an optionally distinct collision
 * shape and an optional support shape.
 */
public class ShapedBlock extends Block {
    private final VoxelShape shape;
    /**
     * Used for entity movement and may differ from the outline. In LoweredPathBlock it is a full
     * cube while the outline stops at 15/16.
     */
    private final VoxelShape collisionShape;
    @Nullable
    private final VoxelShape supportShape;

    public ShapedBlock(Properties properties, VoxelShape shape) {
        this(properties, shape, shape);
    }

    public ShapedBlock(Properties properties, VoxelShape shape, VoxelShape collisionShape) {
        this(properties, shape, collisionShape, null);
    }

    /**
     * @param supportShape if non-null, used as {@code getBlockSupportShape}; otherwise vanilla uses the
     *                     collision shape.
     */
    public ShapedBlock(Properties properties, VoxelShape shape, VoxelShape collisionShape, @Nullable VoxelShape supportShape) {
        super(properties);
        this.shape = shape;
        this.collisionShape = collisionShape;
        this.supportShape = supportShape;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec reuses all three shapes of this instance, including a null support shape, so a
        // decoded block behaves the same.
        return simpleCodec(props -> new ShapedBlock(props, shape, collisionShape, supportShape));
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // A null support shape defers to Block, so sturdy faces then follow the inherited rule
        // rather than a shape given here.
        return supportShape != null ? supportShape : super.getBlockSupportShape(state, level, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline used for targeting; it ignores state and context, so all states share it.
        return shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return collisionShape;
    }
}

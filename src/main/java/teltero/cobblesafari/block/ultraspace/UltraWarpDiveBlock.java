/*
 * A horizontally facing model block that creates an UltraWarpDiveBlockEntity at each position and
 * renders with whatever RenderShape it was built with. The settings and render shape are kept in
 * fields so codec can rebuild an identical block.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.HorizontalModelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class UltraWarpDiveBlock extends HorizontalModelBlock implements EntityBlock {
    private final Settings settings;
    private final RenderShape renderShape;

    public UltraWarpDiveBlock(Properties properties, Settings settings, RenderShape renderShape) {
        super(properties, settings);
        this.settings = settings;
        this.renderShape = renderShape;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new UltraWarpDiveBlock(props, settings, renderShape));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return renderShape;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new entity is made for each placed block, bound to the given position and state.
        return new UltraWarpDiveBlockEntity(pos, state);
    }
}

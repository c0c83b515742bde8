// Stand-in for Cobblemon's MonitorBlock: the fossil machine's monitor, a facing block with a screen and a block entity.
package com.cobblemon.mod.common.block;

import java.util.Locale;

import com.cobblemon.mod.common.block.entity.FossilMultiblockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Adds a screen property, NONE by default, beside the facing; each placed monitor gets a
 * FossilMultiblockEntity.
 */
public class MonitorBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final Companion Companion = new Companion();
    private static final EnumProperty<MonitorScreen> SCREEN = EnumProperty.create("screen", MonitorScreen.class);

    public MonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(SCREEN, MonitorScreen.NONE));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() { return simpleCodec(MonitorBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SCREEN);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FossilMultiblockEntity(pos, state); }

    public static final class Companion {
        private Companion() {}

        public EnumProperty<MonitorScreen> getSCREEN() { return SCREEN; }
    }

    public enum MonitorScreen implements StringRepresentable {
        NONE, PORYGON_GRID, PORYGON_GLITCHING;

        /**
         * Block state files name values in lowercase, so PORYGON_GRID is porygon_grid.
         */
        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}

/*
 * A falling block like sand, with its own dust colour, whose item interaction is handed to
 * HoeConversion with the ultraspace sand path as the target block.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.HoeConversion;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.ColorRGBA;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Ultraspace sand: a gravity-affected block that can be hoed into its path.
 */
public class UltraspaceSandBlock extends FallingBlock {
    /**
     * Colour of the dust particles, returned packed by getDustColor.
     */
    private final ColorRGBA dustColor;

    public UltraspaceSandBlock(ColorRGBA dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }

    @Override
    protected MapCodec<? extends FallingBlock> codec() {
        // The codec factory reuses this block's dust colour.
        return simpleCodec(props -> new UltraspaceSandBlock(dustColor, props));
    }

    @Override
    public int getDustColor(BlockState state, BlockGetter level, BlockPos pos) {
        return dustColor.rgba();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Returns HoeConversion.tryConvert's result as-is, so whether an item converts the sand,
        // and what happens otherwise, is decided there.
        return HoeConversion.tryConvert(stack, level, pos, player, hand, ModBlocks.ULTRASPACE_SAND_PATH);
    }
}

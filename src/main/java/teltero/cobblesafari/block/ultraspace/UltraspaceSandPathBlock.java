/*
 * Declares a lowered path block variant whose only added behaviour is item use: every right-click
 * with an item goes to HoeConversion with the ultraspace sand pattern block as the target, while
 * shape and other path behaviour come from LoweredPathBlock.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.HoeConversion;
import teltero.cobblesafari.block.base.LoweredPathBlock;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ultraspace's lowered sand path. Using a hoe on it converts it to the
 * ultraspace sand pattern block.
 */
public class UltraspaceSandPathBlock extends LoweredPathBlock {
    /**
     * Points at the parent's VoxelShape instance rather than building a new one, so this block
     * keeps the same lowered outline.
     */
    public static final VoxelShape SHAPE = LoweredPathBlock.SHAPE;

    public UltraspaceSandPathBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // Block codecs rebuild instances from properties through the constructor reference.
        return simpleCodec(UltraspaceSandPathBlock::new);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The state and hit result are not consulted, and whatever tryConvert returns is handed
        // straight back to the game.
        return HoeConversion.tryConvert(stack, level, pos, player, hand, ModBlocks.ULTRASPACE_SAND_PATTERN);
    }
}

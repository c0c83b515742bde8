/*
 * Turns a block into another when a hoe tills it. tryConvert checks the tool and the space above,
 * then plays the till sound on both sides. Only the server swaps the block, reports the change and
 * wears the tool. The caller passes in the target block and returns the result as its own use
 * result.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.common.ItemAbilities;

/**
 * Tilling a block into another: a hoe used on a block with air above turns it into the target's
 * default state, as tilling dirt into farmland does.
 */
public final class HoeConversion {
    private HoeConversion() {}

    /**
     * Any item that cannot till, or a block with something on top, leaves the use to the block's
     * default handling.
     */
    public static ItemInteractionResult tryConvert(ItemStack stack, Level level, BlockPos pos, Player player,
                                                   InteractionHand hand, Block target) {
        // Both checks run before anything else, so a wrong tool or a covered block changes nothing
        // and plays no sound.
        if (!stack.canPerformAction(ItemAbilities.HOE_TILL) || !level.getBlockState(pos.above()).isAir()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Passing the player lets the client that used the hoe play the sound itself, while the
        // server sends it to the others.
        level.playSound(player, pos, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        if (!level.isClientSide()) {
            // The default state is written as is. A patterned target fixes its own pattern on the
            // refresh tick its onPlace schedules.
            level.setBlock(pos, target.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(player, target.defaultBlockState()));
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }
}

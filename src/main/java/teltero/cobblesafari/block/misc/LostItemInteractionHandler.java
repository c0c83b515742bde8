/*
 * Handles main-hand block use by creative players on a lost-item block. A held template item goes
 * to LostItemTemplateItem. Sneaking with any other item, when the block entity is in mode 2,
 * stores that stack as the loot item. Every other case returns PASS, so normal interaction goes
 * ahead.
 */
package teltero.cobblesafari.block.misc;

import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.item.LostItemTemplateItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public final class LostItemInteractionHandler {

    private LostItemInteractionHandler() {
    }

    public static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND || !player.isCreative()) {
            return InteractionResult.PASS;
        }

        BlockPos pos = hit.getBlockPos();
        if (!(level.getBlockState(pos).getBlock() instanceof LostItemBlock)) {
            return InteractionResult.PASS;
        }
        // Both the block and its block entity must match; a lost-item block whose entity is
        // missing or of another type is passed through.
        if (!(level.getBlockEntity(pos) instanceof LostItemBlockEntity be)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            return InteractionResult.PASS;
        }

        // The template check comes before the sneak check, so a template item is always handed to
        // the template logic, whether or not the player is sneaking.
        if (held.is(ModItems.LOST_ITEM_TEMPLATE)) {
            return LostItemTemplateItem.onUseLostItem(player, level, pos, be, held);
        }

        if (player.isShiftKeyDown() && be.getMode() == 2) {
            // The loot item is written, synced and reported only on the server. Both sides still
            // return success, so the client does not also run the normal block use.
            if (!level.isClientSide()) {
                be.setLootItemStack(held);
                be.syncConfigToClients();
                player.displayClientMessage(
                        Component.translatable("gui.cobblesafari.lost_item.loot_item_set",
                                held.getHoverName(), held.getCount()),
                        true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        return InteractionResult.PASS;
    }
}

/*
 * Applies a client's save request for a boss mimic block on the server: a request from a player
 * who is not in creative mode or who stands too far away is dropped silently. Otherwise it stores
 * both block ids on the block entity, switches the block state to the requested mode and then
 * refreshes the block. Each id first goes through validId, which keeps only ids present in the
 * block registry.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.block.csboss.CsBossMimicBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class CsBossMimicConfigServerHandler {

    /**
     * Distance in blocks, measured from the player's block position to the target position.
     */
    private static final double MAX_DISTANCE = 8.0;

    private CsBossMimicConfigServerHandler() {}

    public static void handleSave(ServerPlayer player, SaveCsBossMimicConfigPayload payload) {
        if (!player.isCreative()) {
            return;
        }
        if (!player.blockPosition().closerThan(payload.pos(), MAX_DISTANCE)) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof CsBossMimicBlockEntity be) {
            be.setMimicBlockId(validId(player, payload.mimicBlockId()));
            be.setBattleMimicBlockId(validId(player, payload.battleMimicBlockId()));
            BlockState state = player.level().getBlockState(payload.pos());
            // The mode is applied only when the block at the position really is a mimic block, but
            // the refresh below runs in either case with whatever state is current.
            if (state.getBlock() instanceof CsBossMimicBlock) {
                BlockState next = CsBossMimicBlock.Mode.byIndex(payload.mode()).apply(state);
                // The state is compared by reference, so setBlock runs only when the mode actually
                // produces a different state, which avoids a needless block update.
                if (next != state) {
                    state = next;
                    player.level().setBlock(payload.pos(), state, Block.UPDATE_ALL);
                }
            }
            // Refresh is given the state after any mode change, so it works from the new mode
            // rather than the old one.
            CsBossMimicBlock.refresh(player.level(), payload.pos(), state, true);
        }
    }

    /**
     * For example, " minecraft:stone " is trimmed and kept if registered, and a blank id becomes
     * "" without a message. An unparseable or unregistered id also becomes "", but the player is
     * told why.
     */
    private static String validId(ServerPlayer player, String raw) {
        String id = raw.trim();
        if (id.isEmpty()) {
            return "";
        }
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc != null && BuiltInRegistries.BLOCK.containsKey(loc)) {
            return id;
        }
        player.sendSystemMessage(
                Component.translatable("cobblesafari.csboss.mimic.bad_block"));
        return "";
    }
}

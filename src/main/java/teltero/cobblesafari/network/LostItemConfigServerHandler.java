/*
 * Server side of the lost item config screen: it checks the sender, validates the loot table id
 * and the item text, then writes them into the block entity, sets the block's skin and pushes the
 * new config to clients. Every check finishes before anything changes, so a rejected request
 * leaves the block untouched.
 */
package teltero.cobblesafari.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.block.misc.LostItemStackText;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LostItemConfigServerHandler {

    private static final double MAX_DISTANCE = 8.0;

    private LostItemConfigServerHandler() {}

    /**
     * Applies a client save request. It is silently dropped unless the sender is in creative mode and strictly closer
     * than MAX_DISTANCE blocks to a lost item. A loot table that names no table, or an item that does not parse,
     * drops it with a message; either may be left blank.
     */
    public static void handleSave(ServerPlayer player, SaveLostItemConfigPayload payload) {
        // All three checks run before any payload string is read; a position holding another kind
        // of block entity also drops the request.
        if (!player.isCreative() || !player.blockPosition().closerThan(payload.pos(), MAX_DISTANCE)
                || !(player.level().getBlockEntity(payload.pos()) instanceof LostItemBlockEntity be)) {
            return;
        }
        // The trimmed text is what gets stored. For example, " " becomes empty and counts as no
        // table.
        String table = payload.lootTable().trim();
        ResourceLocation tableId = ResourceLocation.tryParse(table);
        // An unknown id gives the empty table, so only a table the data packs hold is taken.
        if (!table.isEmpty() && (tableId == null || player.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId)) == LootTable.EMPTY)) {
            player.sendSystemMessage(Component.translatable("gui.cobblesafari.lost_item.bad_loot_table"));
            return;
        }
        ItemStack item = ItemStack.EMPTY;
        // A blank id keeps ItemStack.EMPTY, and the count and component text are then ignored.
        if (!payload.itemId().isBlank()) {
            try {
                item = LostItemStackText.parse(payload.itemId(), payload.itemComponents(), payload.itemCount(),
                        player.level().registryAccess());
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(Component.translatable("gui.cobblesafari.lost_item.bad_item"));
                return;
            }
        }
        // Reached only once both inputs are valid; the table is stored as trimmed text, not as the
        // parsed id.
        be.configure(payload.mode(), table, payload.minRoll(), payload.maxRoll(), item);
        LostItemBlock.applySkin(player.level(), payload.pos(), LostItemSkin.byName(payload.skin()));
        // Sent last, so clients receive the state after both the config and the skin have changed.
        be.syncConfigToClients();
    }
}

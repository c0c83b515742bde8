/*
 * Turns objective completions into items and titles. A finished task's own loot table, or the
 * definition's final loot tables, are rolled with the player as context and put into the
 * inventory. giveTaskReward shows its title through ObjectiveTitles.show, while giveFinalRewards
 * uses showNext so its title comes after the task's. Nothing here checks progress or the
 * final-reward flag; the caller decides when to call.
 */
package teltero.cobblesafari.objectives;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Hands out objective rewards: a completed task's loot table, and the dimension's loot tables once all
 * three tasks are done, each announced by a title. Items that do not fit the inventory drop at the
 * player's feet.
 */
public final class ObjectivesRewardService {
    private ObjectivesRewardService() {
    }

    public static void giveTaskReward(ServerPlayer player, ObjectiveTask task) {
        if (!task.reward().isEmpty()) {
            // tryParse yields null for a malformed id, and give then returns without giving
            // anything.
            give(player, ResourceLocation.tryParse(task.reward()));
        }
        // The title is shown even when the task has no reward; the task's name key is built from
        // its id, for example cobblesafari.objectives.task.task_loot.
        ObjectiveTitles.show(player, Component.translatable("cobblesafari.objectives.task_complete",
                Component.translatable("cobblesafari.objectives.task." + task.taskId())));
    }

    public static void giveFinalRewards(ServerPlayer player, DimensionalObjectivesDefinition definition) {
        // Each table is rolled separately, in list order; an empty list gives no items but still
        // shows the title.
        definition.finalRewards().forEach(table -> give(player, table));
        // After the task's own title.
        ObjectiveTitles.showNext(player, Component.translatable("cobblesafari.objectives.all_complete"));
    }

    private static void give(ServerPlayer player, ResourceLocation tableId) {
        if (tableId == null) {
            return;
        }
        LootTable table = player.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId));
        // The chest parameter set needs an origin, here the player's position; the player is also
        // passed as the looting entity.
        LootParams params = new LootParams.Builder(player.serverLevel())
                .withParameter(LootContextParams.ORIGIN, player.position())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params)) {
            // Inventory.add can take part of a stack and shrink it before returning false, so only
            // the remainder is dropped at the player's block position.
            if (!player.getInventory().add(stack)) {
                Block.popResource(player.level(), player.blockPosition(), stack);
            }
        }
        CobbleSafari.LOGGER.debug("[Objectives] gave {} to {}", tableId, player.getName().getString());
    }
}

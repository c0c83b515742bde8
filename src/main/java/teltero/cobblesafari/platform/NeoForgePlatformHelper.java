/*
 * Implements IPlatformHelper with NeoForge calls. PacketDistributor sends payloads, ModList
 * answers mod presence and the chest item's canElytraFly answers gliding. FluidUtil reports fluid
 * container state.
 */
package teltero.cobblesafari.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.network.PacketDistributor;

import teltero.cobblesafari.platform.services.IPlatformHelper;

public final class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendPayloadToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean canWornElytraFly(Player player) {
        return player.getItemBySlot(EquipmentSlot.CHEST).canElytraFly(player);
    }

    @Override
    public int fluidContainerState(ItemStack stack) {
        // A stack with no fluid handler gives an empty Optional, which maps to 0.
        return FluidUtil.getFluidHandler(stack).map(handler -> {
            for (int tank = 0; tank < handler.getTanks(); tank++) {
                if (!handler.getFluidInTank(tank).isEmpty()) {
                    // Any non-empty tank makes the result 2; for example, a two-tank item with
                    // fluid only in its second tank still counts as filled.
                    return 2;
                }
            }
            // Also reached when the handler reports zero tanks, so such a container counts as
            // empty.
            return 1;
        }).orElse(0);
    }
}

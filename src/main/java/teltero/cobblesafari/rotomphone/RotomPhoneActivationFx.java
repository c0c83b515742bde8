/*
 * Plays the Rotom phone activation effect for a server player. It sends the phone they hold or
 * wear, along with the effect kind, to that player, then plays the Rotom cry at their position
 * with a null source player, so every player in range, including them, hears it.
 */
package teltero.cobblesafari.rotomphone;

import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.ModNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class RotomPhoneActivationFx {

    private static final SoundEvent ROTOM_CRY = SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon.rotom.cry"));

    private RotomPhoneActivationFx() {
    }

    public static void trigger(ServerPlayer player, int kind) {
        ItemStack phone = RotomPhoneEquipped.findPhoneForHandOrAccessory(player);
        // When no phone is found, a new default phone stack is sent instead, so the packet always
        // carries a phone item.
        ItemStack copy = phone.isEmpty() ? new ItemStack(ModItems.ROTOM_PHONE) : phone.copy();
        ModNetworking.sendRotomPhoneActivation(player, copy, kind);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                ROTOM_CRY, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

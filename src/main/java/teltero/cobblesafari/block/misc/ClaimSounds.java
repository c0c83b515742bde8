/*
 * Plays the item pickup sound at a player. No player is excluded, so everyone nearby hears it.
 */
package teltero.cobblesafari.block.misc;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The sound a player hears on claiming something: a lost item, an objective reward.
 */
public final class ClaimSounds {
    private ClaimSounds() {}

    /** The item pickup pop, at the player, with a slightly random pitch as vanilla pickups have. */
    public static void playPickup(ServerPlayer player) {
        // The difference of two random floats lies between -1 and 1. The pitch therefore falls
        // between (1 - 0.7) * 2 = 0.6 and (1 + 0.7) * 2 = 3.4, centred on 2.
        float pitch = ((player.level().getRandom().nextFloat() - player.level().getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS, 0.2F, pitch);
    }
}

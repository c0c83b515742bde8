package teltero.cobblesafari.warpride;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.WarpRideSavedData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Shields a player's avatar while Warp Ride carries them and restores it
 * when the trip ends.
 */
public final class RiderBodyGuard {

    private RiderBodyGuard() {
    }

    /**
     * Makes the player invulnerable and weightless and returns the resting
     * point: their own feet.
     */
    public static Vec3 apply(ServerPlayer player) {
        // Captured before being overwritten, so restore gives back what the player had rather than
        // plain false.
        boolean priorInvulnerable = player.isInvulnerable();
        boolean priorNoGravity = player.isNoGravity();

        // Persisted before touching the entity, so the prior state can be
        // restored later.
        if (player.getServer() != null) {
            WarpRideSavedData.get(player.getServer()).markRiding(player.getUUID(), priorInvulnerable, priorNoGravity);
        }

        player.setInvulnerable(true);
        player.setNoGravity(true);
        player.setDeltaMovement(Vec3.ZERO);
        player.hasImpulse = false;
        // Reset so a fall accumulated before the ride is not applied once gravity returns.
        player.fallDistance = 0.0F;
        return player.position();
    }

    /**
     * Pins the avatar in place: clears its motion and teleports it back to
     * the anchor when it has drifted.
     */
    public static void pin(ServerPlayer player, Vec3 anchor) {
        player.setDeltaMovement(Vec3.ZERO);
        player.hasImpulse = false;
        player.fallDistance = 0.0F;

        // 1.0E-4 squared is 0.01 blocks. Smaller drift is ignored, so a teleport is not sent every
        // tick.
        if (player.position().distanceToSqr(anchor) > 1.0E-4D) {
            player.connection.teleport(anchor.x, anchor.y, anchor.z, player.getYRot(), player.getXRot());
        }
    }

    public static void restore(ServerPlayer player) {
        if (player.getServer() == null) {
            return;
        }

        WarpRideSavedData data = WarpRideSavedData.get(player.getServer());
        // Consuming removes the record, so a second restore does nothing. With no record, the
        // flags are left as they are.
        WarpRideSavedData.PriorBody prior = data.consume(player.getUUID());
        if (prior == null) {
            return;
        }

        player.setInvulnerable(prior.invulnerable());
        player.setNoGravity(prior.noGravity());
    }

    /**
     * Removes the protection of a player who logs in while still marked as
     * riding, restoring their saved state.
     */
    public static void clearIfMarked(ServerPlayer player) {
        if (player.getServer() == null) {
            return;
        }

        WarpRideSavedData data = WarpRideSavedData.get(player.getServer());
        if (!data.isMarked(player.getUUID())) {
            return;
        }

        // Logged even when no prior state comes back, in which case the flags stay as they are.
        WarpRideSavedData.PriorBody prior = data.consume(player.getUUID());
        if (prior != null) {
            player.setInvulnerable(prior.invulnerable());
            player.setNoGravity(prior.noGravity());
        }
        CobbleSafari.LOGGER.info("[WarpRide] {} logged in still flagged as riding; body protection restored (the server was most likely stopped mid-ride)", player.getName().getString());
    }
}

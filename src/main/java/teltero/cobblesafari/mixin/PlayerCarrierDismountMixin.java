/*
 * Keeps a player on a carrier that refuses dismounting by making the stop-riding request report
 * false. Other vehicles, and carriers that allow dismount, keep vanilla behaviour.
 */
package teltero.cobblesafari.mixin;

import teltero.cobblesafari.entity.carrier.CarrierEntity;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerCarrierDismountMixin {

    @Inject(method = "wantsToStopRiding", at = @At("HEAD"), cancellable = true)
    private void cobblesafari$lockedCarrier(CallbackInfoReturnable<Boolean> cir) {
        if (((Player) (Object) this).getVehicle() instanceof CarrierEntity carrier
                && !carrier.allowsDismount()) {
            cir.setReturnValue(false);
        }
    }
}

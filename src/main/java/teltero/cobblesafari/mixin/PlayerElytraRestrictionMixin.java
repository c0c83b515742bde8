/*
 * Blocks elytra gliding in dimensions where the banned-items manager does not allow it, by making
 * every start-glide attempt there return false.
 */
package teltero.cobblesafari.mixin;

import teltero.cobblesafari.manager.BannedItemsManager;
import teltero.cobblesafari.platform.Services;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerElytraRestrictionMixin {

    @Inject(method = "tryToStartFallFlying", at = @At("HEAD"), cancellable = true)
    private void cobblesafari$forbidElytra(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        if (BannedItemsManager.isElytraAllowed(self.level().dimension())) return;
        // The warning appears only when a glide would otherwise have begun. That means the player
        // is airborne, not already gliding, not in water, not levitating, and wearing an elytra
        // the platform says can fly.
        if (!self.onGround() && !self.isFallFlying() && !self.isInWater()
                && !self.hasEffect(MobEffects.LEVITATION)
                && Services.PLATFORM.canWornElytraFly(self)) {
            self.displayClientMessage(Component.translatable("cobblesafari.ban.elytra_banned"), true);
        }
        // This is reached in every banned dimension, so gliding never starts there even when no
        // message is shown.
        cir.setReturnValue(false);
    }
}

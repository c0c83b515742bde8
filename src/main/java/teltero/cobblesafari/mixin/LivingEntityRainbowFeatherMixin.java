/*
 * Hooks the start of the totem death-protection check on living entities, on the server side only.
 * First it checks whether the dimension timer handler would rescue a player, and then it tries a
 * Rainbow Feather revive.
 */
package teltero.cobblesafari.mixin;

import teltero.cobblesafari.event.DimensionTimerDeathHandler;
import teltero.cobblesafari.event.RainbowFeatherRevive;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityRainbowFeatherMixin {

    @Inject(method = "checkTotemDeathProtection", at = @At("HEAD"), cancellable = true)
    private void cobblesafari$rainbowFeather(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) return;

        if (self instanceof ServerPlayer player && DimensionTimerDeathHandler.wouldRescue(player)) {
            // Reporting no protection skips both the vanilla totem and the feather, so a feather
            // is not spent on a death the timer handler would rescue.
            cir.setReturnValue(false);
            return;
        }

        if (RainbowFeatherRevive.tryConsume(self, source)) {
            // True reports the entity as saved and skips the vanilla totem lookup. When no feather
            // is consumed, vanilla runs as usual.
            cir.setReturnValue(true);
        }
    }
}

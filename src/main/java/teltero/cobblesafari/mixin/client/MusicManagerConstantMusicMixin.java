/*
 * Cancels the vanilla music tick at its start, so none of that tick's work runs while suppression
 * holds.
 */
package teltero.cobblesafari.mixin.client;

import teltero.cobblesafari.client.audio.CsMusicPlayer;

import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the vanilla music manager's tick while {@link CsMusicPlayer} is
 * suppressing vanilla music.
 */
@Mixin(MusicManager.class)
public abstract class MusicManagerConstantMusicMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void cobblesafari$suppressWhileCsMusicPlays(CallbackInfo ci) {
        // This is checked on every tick, so vanilla music handling resumes on the first tick after
        // suppression ends.
        if (CsMusicPlayer.isSuppressingVanillaMusic()) {
            ci.cancel();
        }
    }
}

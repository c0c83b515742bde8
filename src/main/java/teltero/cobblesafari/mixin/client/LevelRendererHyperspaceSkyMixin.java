/*
 * Hooks the start of the level renderer's sky pass. It passes the frustum and projection matrices
 * to the hyperspace renderer, which decides whether it draws the sky.
 */
package teltero.cobblesafari.mixin.client;

import teltero.cobblesafari.client.renderer.HyperspaceSkyRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the hyperspace sky renderer replace the vanilla sky. Foggy sky passes are
 * left to vanilla.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererHyperspaceSkyMixin {

    @Inject(method = "renderSky", at = @At("HEAD"), cancellable = true)
    private void cobblesafari$hyperspaceSky(
            Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick,
            Camera camera, boolean isFoggy, Runnable skyFogSetup, CallbackInfo ci) {
        if (isFoggy) return;
        // The vanilla sky pass is cancelled only when the renderer reports that it drew. When it
        // returns false, vanilla sky rendering continues unchanged.
        if (HyperspaceSkyRenderer.renderInSkyPass(frustumMatrix, projectionMatrix)) {
            ci.cancel();
        }
    }
}

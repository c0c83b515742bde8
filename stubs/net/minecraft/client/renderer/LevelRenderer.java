// Stand-in for Minecraft's LevelRenderer: draws the level; here it draws nothing (a mixin targets its sky pass).
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;

public class LevelRenderer {
    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
    }
}

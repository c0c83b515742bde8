// Stand-in for Minecraft's LevelRenderer: draws the level; here it draws nothing (a mixin targets its sky pass).
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
    }

    /** The packed block and sky light at a position; the stand-in world is lit fully everywhere. */
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return 0xF000F0;
    }
}

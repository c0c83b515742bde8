// Stand-in for Minecraft's LevelRenderer: draws the level a frame at a time; here its only pass is the sky's, which
// draws nothing.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    /** A frame's passes over the client's level; here only the sky's, foggy where the dimension's looks say so. */
    public void renderLevel(float partialTick, Camera camera, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        Vec3 at = camera.getPosition();
        boolean foggy = Minecraft.getInstance().level.effects().isFoggyAt(Mth.floor(at.x), Mth.floor(at.y));
        renderSky(frustumMatrix, projectionMatrix, partialTick, camera, foggy, () -> { });
    }

    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
    }

    /** The packed block and sky light at a position; the stand-in world is lit fully everywhere. */
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return 0xF000F0;
    }
}

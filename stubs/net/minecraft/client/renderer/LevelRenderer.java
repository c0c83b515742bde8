// Stand-in for Minecraft's LevelRenderer: draws the level: its sky (a mixin targets that pass), then its stages, at each
// of which the mods draw (NeoForge's RenderLevelStageEvent); the batches still open are drawn before the last stage.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    public void renderLevel(DeltaTracker deltaTracker, Camera camera, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 eyes = camera.getPosition();
        renderSky(frustumMatrix, projectionMatrix, deltaTracker.getGameTimeDeltaPartialTick(false), camera,
                minecraft.level.effects().isFoggyAt(Mth.floor(eyes.x), Mth.floor(eyes.z)), () -> {});
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) minecraft.renderBuffers().bufferSource().endBatch();
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, frustumMatrix, projectionMatrix));
        }
    }

    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
    }

    /** The packed block and sky light at a position; the stand-in world is lit fully everywhere. */
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return 0xF000F0;
    }
}

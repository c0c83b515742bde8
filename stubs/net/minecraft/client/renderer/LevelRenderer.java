// Stand-in for Minecraft's LevelRenderer: draws the level: its sky (a mixin targets that pass), then the entities and
// block entities in view through their dispatchers, into the frame's buffer source, each followed by its stage, at which
// the mods draw (NeoForge's RenderLevelStageEvent); the batches still open are drawn before the last stage. The game's
// own entities (items, lightning) have no renderer here and are not drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    public void renderLevel(DeltaTracker deltaTracker, Camera camera, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Vec3 eyes = camera.getPosition();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        renderSky(frustumMatrix, projectionMatrix, partialTick, camera, level.effects().isFoggyAt(Mth.floor(eyes.x), Mth.floor(eyes.z)), () -> {});
        // Only these four stages are posted here; NeoForge's stages for blocks, particles and
        // weather never fire.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, frustumMatrix, projectionMatrix);
        Frustum frustum = new Frustum(frustumMatrix, projectionMatrix);
        frustum.prepare(eyes.x, eyes.y, eyes.z);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack poseStack = new PoseStack();
        EntityRenderDispatcher entities = minecraft.getEntityRenderDispatcher();
        for (Entity entity : level.getAllEntities()) {
            // The local player is never drawn here, even in third person; Minecraft skips the
            // camera's entity only in first person.
            if (entity != minecraft.player && entities.getRenderer(entity) != null && entities.shouldRender(entity, frustum, eyes.x, eyes.y, eyes.z)) {
                entities.render(entity, Mth.lerp(partialTick, entity.xOld, entity.getX()) - eyes.x,
                        Mth.lerp(partialTick, entity.yOld, entity.getY()) - eyes.y, Mth.lerp(partialTick, entity.zOld, entity.getZ()) - eyes.z,
                        Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers,
                        getLightColor(level, entity.blockPosition()));
            }
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, frustumMatrix, projectionMatrix);
        BlockEntityRenderDispatcher blockEntities = minecraft.getBlockEntityRenderDispatcher();
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = blockEntities.getRenderer(blockEntity);
            BlockPos pos = blockEntity.getBlockPos();
            if (renderer != null && (renderer.shouldRenderOffScreen(blockEntity) || frustum.isVisible(new AABB(pos)))
                    && renderer.shouldRender(blockEntity, eyes)) {
                poseStack.pushPose();
                poseStack.translate(pos.getX() - eyes.x, pos.getY() - eyes.y, pos.getZ() - eyes.z);
                blockEntities.render(blockEntity, partialTick, poseStack, buffers);
                poseStack.popPose();
            }
        }
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, frustumMatrix, projectionMatrix);
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, frustumMatrix, projectionMatrix);
    }

    private static void stage(RenderLevelStageEvent.Stage stage, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, frustumMatrix, projectionMatrix));
    }

    /**
     * Draws nothing here; Minecraft draws the sky, sun, moon and stars.
     */
    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
    }

    /** The packed block and sky light at a position; the stand-in world is lit fully everywhere. */
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return 0xF000F0;
    }
}

/*
 * An entity renderer that draws a projectile from a model fetched through UltraLootModels by the
 * location given at construction. Its quads go into the block atlas with the cutout, no-cull
 * entity render type, and the base renderer then draws what it adds, such as a name tag.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.cobblesafari.entity.projectile.StickyProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws an Ultra Loot projectile (the Celesteela shot, the paper plane) from its standalone block-atlas model,
 * turned to its heading and pitch, full-bright.
 */
public class StickyProjectileRenderer<T extends StickyProjectileEntity> extends EntityRenderer<T> {

    /**
     * The key looked up in UltraLootModels on every frame; it is not a texture.
     */
    private final ResourceLocation model;

    public StickyProjectileRenderer(EntityRendererProvider.Context context, ResourceLocation model) {
        super(context);
        this.model = model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        poseStack.pushPose();
        // The 0..1 model turns about its own centre: yaw first, then pitch (nose down for positive pitch).
        poseStack.translate(0.0F, 0.25F, 0.0F);
        // rotLerp takes the short way round, so a yaw going from 350 to 10 degrees at partialTick
        // 0.5 gives 0, not 180; subtracting it from 180 turns the model to face the entity's
        // heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        poseStack.translate(-0.5F, -0.25F, -0.5F);
        UltraWarpDiveModels.putModel(poseStack.last(), buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                UltraLootModels.get(model), 1.0F);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // The block atlas, the same sheet the model's quads are drawn against in render.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

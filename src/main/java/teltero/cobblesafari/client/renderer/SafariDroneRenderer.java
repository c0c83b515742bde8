/*
 * Renders the safari drone entity from a baked model on the block atlas, plus a translated text
 * label placed on the model. render rotates the pose by the interpolated yaw, recentres the
 * one-block model on the entity origin and emits the model's quads for the unculled group and each
 * of the six sides. It then draws the label in that same transformed space, pops the pose and
 * hands off to the base renderer's own drawing.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import teltero.cobblesafari.entity.SafariDroneEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class SafariDroneRenderer extends EntityRenderer<SafariDroneEntity> {

    /**
     * The null entry covers quads with no cull face and the six directions cover the culled ones,
     * so every quad group of the model is emitted.
     */
    private static final Direction[] QUAD_SIDES =
            {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    private static final RandomSource QUAD_RANDOM = RandomSource.create();

    private static final String LABEL_KEY = "entity.cobblesafari.safari_drone.screen";
    private static final float LABEL_CENTRE_X = 8.0F;
    private static final float LABEL_CENTRE_Y = 10.0F;
    private static final float LABEL_Z = 6.74F;
    private static final float LABEL_WIDTH = 10.0F;
    private static final float LABEL_HEIGHT = 4.0F;
    private static final float LABEL_MARGIN = 0.9F;
    private static final float CAP_HEIGHT = 7.0F;
    private static final int LABEL_COLOR = 0xFFFFFFFF;

    public SafariDroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.3F;
    }

    @Override
    public void render(SafariDroneEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // 180 minus the yaw interpolated between the previous and current tick, so turning looks
        // smooth between ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        // Applied after the rotation, this puts the centre of the model's 0..1 block space on the
        // entity position, so the model spins about its centre.
        poseStack.translate(-0.5F, 0.0F, -0.5F);

        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        BakedModel model = UltraLootModels.get(UltraLootModels.SAFARI_EXIT_DRONE);
        for (Direction side : QUAD_SIDES) {
            // Reseeding with the same value before each side makes any random model variants come
            // out identical every frame, avoiding flicker.
            QUAD_RANDOM.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, side, QUAD_RANDOM)) {
                consumer.putBulkData(poseStack.last(), quad, 1.0F, 1.0F, 1.0F, 1.0F, packedLight, OverlayTexture.NO_OVERLAY);
            }
        }

        // Called before popPose so the label shares the rotated, recentred space of the model.
        renderLabel(poseStack, buffer);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderLabel(PoseStack poseStack, MultiBufferSource buffer) {
        Font font = this.getFont();
        Component text = Component.translatable(LABEL_KEY);

        // Trims one pixel from the measured width; the floor of 1 keeps the divisions below finite
        // when the text measures 0 or 1 wide.
        float textWidth = Math.max(1.0F, font.width(text) - 1.0F);
        // Picks the tighter of the width and height limits, all in model pixels. Example: text 40
        // wide gives 39, so 10/39 ≈ 0.256 against 4/7 ≈ 0.571, and width wins; scale is then 0.256
        // × 0.9 / 16 ≈ 0.0144 blocks per font unit.
        float fit = Math.min(LABEL_WIDTH / textWidth, LABEL_HEIGHT / CAP_HEIGHT);
        float scale = fit * LABEL_MARGIN / 16.0F;

        poseStack.pushPose();
        poseStack.translate(LABEL_CENTRE_X / 16.0F,
                LABEL_CENTRE_Y / 16.0F,
                LABEL_Z / 16.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        // Negative y flips the font's downward-growing y axis so the text is upright in world
        // space.
        poseStack.scale(scale, -scale, scale);

        // Offsetting by half the width and half CAP_HEIGHT centres the text on the label point;
        // 0xF000F0 is full-bright light, so the label ignores world lighting.
        font.drawInBatch(text, -textWidth / 2.0F, -CAP_HEIGHT / 2.0F, LABEL_COLOR, false,
                poseStack.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(SafariDroneEntity entity) {
        // The drone's quads come from the block atlas, so that atlas is reported as its texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

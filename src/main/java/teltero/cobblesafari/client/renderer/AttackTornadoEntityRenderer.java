package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.cobblesafari.entity.csboss.attacks.AttackTornadoEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the tornado as a rising, spinning stack of {@link ModBlocks#WHIRLWIND_DISPLAY} block models.
 * Each tier is one single-block swirl; tiers stack upward, rotate with a per-tier phase offset, and
 * are scaled by {@link AttackTornadoEntity#getAlpha()}, so the column grows and shrinks as it fades.
 */
public class AttackTornadoEntityRenderer extends EntityRenderer<AttackTornadoEntity> {

    /** Scale of each tier from bottom to top; also the height each tier adds to the column. */
    private static final float[] TIER_SCALES = {1.2F, 1.6F, 2.0F};
    /** Rotation offset between consecutive tiers (degrees). */
    private static final float TIER_PHASE_DEGREES = 40.0F;
    /** Spin speed shared by all tiers, in degrees per tick. */
    private static final float SPIN_DEGREES_PER_TICK = 18.0F;

    private final BlockRenderDispatcher blockRenderer;

    public AttackTornadoEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public ResourceLocation getTextureLocation(AttackTornadoEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(AttackTornadoEntity entity, float yaw, float partialTicks, PoseStack ps,
                       MultiBufferSource buffer, int packedLight) {
        float alpha = entity.getAlpha();
        // Returns before super.render, so a faded tornado draws nothing at all.
        if (alpha <= 0.01F) {
            return;
        }
        BlockState state = ModBlocks.WHIRLWIND_DISPLAY.defaultBlockState();
        float t = entity.tickCount + partialTicks;
        float y = 0.0F;
        for (int i = 0; i < TIER_SCALES.length; i++) {
            // Every tier shrinks with alpha, and each tier starts where the previous scaled tier
            // ended. At alpha 1 the tier tops sit at 1.2, 2.8 and 4.8; at alpha 0.5 the column is
            // 2.4 tall.
            float scale = TIER_SCALES[i] * alpha;
            ps.pushPose();
            // Rise above the entity's feet and raise one tier at a time.
            ps.translate(0.0F, y, 0.0F);
            ps.mulPose(Axis.YP.rotationDegrees(t * SPIN_DEGREES_PER_TICK + i * TIER_PHASE_DEGREES));
            // Unit cube centered on the entity, then grown about that center.
            ps.scale(scale, scale, scale);
            // The shift comes after scaling, so -0.5 is in block units and the spin axis stays
            // through the block's center.
            ps.translate(-0.5F, 0.0F, -0.5F);
            // Drawn at full brightness; packedLight is ignored.
            blockRenderer.renderSingleBlock(state, ps, buffer, 15728880, OverlayTexture.NO_OVERLAY);
            ps.popPose();
            y += scale;
        }
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }
}

/*
 * Renders the bell attack entity with a baked model scaled four times. The bell swings side to
 * side about a point above its origin and is drawn darker as its hit count rises. The model is
 * baked once in the constructor from its layer and reused for every frame.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.cobblesafari.client.model.AttackBellModel;
import teltero.cobblesafari.entity.csboss.attacks.AttackBellEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

public class AttackBellEntityRenderer extends EntityRenderer<AttackBellEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_bell.png");

    private static final float SCALE = 4.0F;
    private static final float PIVOT_Y = 2.0F;

    private static final float SWING_DEGREES = 25.0F;
    private static final float SWING_SPEED = 0.25F;

    private final AttackBellModel model;

    public AttackBellEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new AttackBellModel(context.bakeLayer(AttackBellModel.LAYER_LOCATION));
    }

    @Override
    public ResourceLocation getTextureLocation(AttackBellEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(AttackBellEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        ps.pushPose();

        float t = entity.tickCount + partialTicks;
        ps.translate(0.0F, PIVOT_Y, 0.0F);
        // Translating up, rotating about Z and translating back makes the swing pivot PIVOT_Y
        // blocks up. The angle is 25 times sin(t times 0.25), so it peaks at plus or minus 25
        // degrees with a period of about 25 ticks.
        ps.mulPose(Axis.ZP.rotationDegrees(SWING_DEGREES * Mth.sin(t * SWING_SPEED)));
        ps.translate(0.0F, -PIVOT_Y, 0.0F);

        ps.scale(SCALE, SCALE, SCALE);
        // The minus-one scale on X and Y flips the model into world orientation, and the next line
        // shifts it about 1.5 units in that flipped space.
        ps.scale(-1.0F, -1.0F, 1.0F);
        ps.translate(0.0F, -1.501F, 0.0F);

        // Each hit darkens the gray tint by 50, so 0 hits gives 255 and 2 hits gives 155.
        int shade = 255 - entity.getHits() * 50;
        int color = FastColor.ARGB32.color(255, shade, shade, shade);

        model.renderToBuffer(ps,
            buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
            packedLight, OverlayTexture.NO_OVERLAY, color);

        ps.popPose();
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }
}

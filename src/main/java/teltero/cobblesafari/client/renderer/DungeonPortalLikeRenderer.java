/*
 * Supplies static drawing steps that portal-block renderers combine: an animation clock taken from
 * FloatingBallAnimation, a facing-to-rotation map matching blockstate files, direct baked-model
 * drawing, and two effects placed in the portal's plane. renderEndDisc and renderSpinningOverlay
 * both go through toPortalPlane, which moves the origin to the ring's centre and turns it to the
 * facing. Each wraps its transforms in a push and pop, so the caller's pose stack is left as it
 * was. The ring's centre and size come from VortexPortal, so the disc follows whatever ring those
 * constants describe.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import teltero.cobblesafari.api.client.VortexPortal;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Drawing shared by the renderers of portal-like blocks: their animation clock, baked block models, and the end-portal
 * disc and spinning effect drawn in the portal's plane, about the ring's centre.
 */
public final class DungeonPortalLikeRenderer {

    /** The ring's centre: the middle of the block across, {@link VortexPortal#HOOPA_CENTER_Y} above its base. */
    private static final float CENTER_XZ = 0.5F;
    private static final float CENTER_Y = VortexPortal.HOOPA_CENTER_Y;
    /** The disc fills the Hoopa ring. */
    private static final float DISC_RADIUS = VortexPortal.HOOPA_DIAMETER / 2.0F;
    /**
     * Number of wedges in the disc's fan; each spans 2π/32, about 11.25 degrees, which keeps the
     * edge close to a circle.
     */
    private static final int DISC_SEGMENTS = 32;

    private DungeonPortalLikeRenderer() {
    }

    /** Ticks: the level's game time plus the partial tick, or the partial tick alone without a level. */
    public static double animationTime(BlockEntity blockEntity, float partialTick) {
        return FloatingBallAnimation.time(blockEntity, partialTick);
    }

    /**
     * The {@code y} rotation a blockstate file gives the model of a block facing {@code facing}: 0 for north, then 90
     * per quarter turn clockwise seen from above (east 90, south 180, west 270).
     */
    public static float blockModelYRotation(Direction facing) {
        // Any facing not listed, including UP and DOWN, maps to 0, the same as north.
        return switch (facing) {
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
    }

    /**
     * Draws the state's baked model in its cell. The model is drawn directly, so a block whose own render shape is
     * not its model (a block-entity block) still shows.
     */
    public static void renderBakedModel(BlockRenderDispatcher dispatcher, BlockState state, PoseStack poseStack,
                                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // A white tint of 1.0 per channel leaves the model's colours as they are; the pose is read
        // from the top of the stack, so the caller must place the cell before calling.
        dispatcher.getModelRenderer().renderModel(poseStack.last(),
                buffers.getBuffer(ItemBlockRenderTypes.getRenderType(state, false)), state,
                dispatcher.getBlockModel(state), 1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
    }

    /**
     * The end-portal disc inside the ring, in the portal's plane, seen from both sides. The end-portal shader takes
     * positions only, so the overlay is not used.
     */
    public static void renderEndDisc(PoseStack poseStack, MultiBufferSource buffers, Direction facing, int packedOverlay) {
        // Push and pop bracket the plane transform, so the caller's pose is unchanged afterwards.
        poseStack.pushPose();
        toPortalPlane(poseStack, facing);
        VertexConsumer consumer = buffers.getBuffer(RenderType.endPortal());
        // The matrix is read once after the transform, so every vertex below is given in
        // ring-centred portal-plane coordinates.
        Matrix4f pose = poseStack.last().pose();
        for (int i = 0; i < DISC_SEGMENTS; i++) {
            // For i = 8 of 32, a0 = 2π·8/32 = π/2, so x0 = 0 and y0 = DISC_RADIUS, the top of the
            // ring.
            float a0 = Mth.TWO_PI * i / DISC_SEGMENTS;
            float a1 = Mth.TWO_PI * (i + 1) / DISC_SEGMENTS;
            float x0 = Mth.cos(a0) * DISC_RADIUS;
            float y0 = Mth.sin(a0) * DISC_RADIUS;
            float x1 = Mth.cos(a1) * DISC_RADIUS;
            float y1 = Mth.sin(a1) * DISC_RADIUS;
            // Each wedge is a quad with two corners at the centre, once in each winding.
            consumer.addVertex(pose, 0.0F, 0.0F, 0.0F);
            consumer.addVertex(pose, x0, y0, 0.0F);
            consumer.addVertex(pose, x1, y1, 0.0F);
            consumer.addVertex(pose, 0.0F, 0.0F, 0.0F);
            consumer.addVertex(pose, 0.0F, 0.0F, 0.0F);
            consumer.addVertex(pose, x1, y1, 0.0F);
            consumer.addVertex(pose, x0, y0, 0.0F);
            consumer.addVertex(pose, 0.0F, 0.0F, 0.0F);
        }
        poseStack.popPose();
    }

    /** Draws the effect block's model turned to the facing and spun by {@code spinZ} degrees in the portal's plane. */
    public static void renderSpinningOverlay(BlockRenderDispatcher dispatcher, BlockState effect, Direction facing, float spinZ,
                                             PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        toPortalPlane(poseStack, facing);
        // The spin is about local Z, the axis out of the portal's front, so the effect turns
        // within the portal's plane about the ring's centre.
        poseStack.mulPose(Axis.ZP.rotationDegrees(spinZ));
        // Undoes the centre offset after the spin, so the block model, laid out in 0..1 cell
        // space, turns about the ring's centre and not about its corner.
        poseStack.translate(-CENTER_XZ, -CENTER_Y, -CENTER_XZ);
        renderBakedModel(dispatcher, effect, poseStack, buffers, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Moves the origin to the ring's centre and turns local XY into the portal's plane, +Z out of its front. */
    private static void toPortalPlane(PoseStack poseStack, Direction facing) {
        poseStack.translate(CENTER_XZ, CENTER_Y, CENTER_XZ);
        // A blockstate rotation turns clockwise seen from above, the opposite of a positive Y rotation.
        poseStack.mulPose(Axis.YP.rotationDegrees(-blockModelYRotation(facing)));
    }
}

/*
 * Loads, transforms and draws the parts of the UltraWarpDive blocks. The cage and rocks come from
 * the blocks' default-state baked models, while the core and ring come from a lookup function
 * installed through setStandaloneLookup. renderPlacedParts picks the parts from the block state
 * and turns the pose to its FACING. It then either animates core and ring through
 * renderNegativeParts or draws the rocks followed by a tinted glint pass. The glint colour lives
 * in a shared array that setGlintAlpha rewrites and ROCK_GLINT reads at each setup, so the last
 * value set before drawing wins.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;
import java.util.function.Function;

import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/** Shared model, transform and render code for the UltraWarpDive blocks. */
public final class UltraWarpDiveModels {

    public static final ResourceLocation NEGATIVE_CORE = ResourceLocation.fromNamespaceAndPath(
            "cobblesafari", "block/ultrawarpdive_negative_core");
    public static final ResourceLocation NEGATIVE_RING = ResourceLocation.fromNamespaceAndPath(
            "cobblesafari", "block/ultrawarpdive_negative_ring");

    public static final List<ResourceLocation> STANDALONE = List.of(NEGATIVE_CORE, NEGATIVE_RING);

    /**
     * At 9 degrees per tick the ring completes a full flip every 40 ticks.
     */
    private static final float RING_DEG_PER_TICK = 9.0f;

    // Silver-blue rock enchantment glint colour, scaled by the opacity in setGlintAlpha.
    private static final float GLINT_R = 0.35f;
    private static final float GLINT_G = 0.55f;
    private static final float GLINT_B = 1.0f;

    /**
     * Multiplies the glint texture coordinates, so larger values tile the glint texture more
     * densely over a face.
     */
    private static final float GLINT_UV_SCALE = 8.0f;

    // Every face plus the unculled (null) pass; putModel reseeds the random before each.
    private static final Direction[] QUAD_SIDES = {Direction.DOWN, Direction.UP, Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST, null};
    /**
     * A fixed seed keeps any random quad choice identical from frame to frame, so models do not
     * flicker between variants.
     */
    private static final RandomSource QUAD_RANDOM = RandomSource.create();

    // Standalone models (core/ring). Block parts (rocks, cage) come from the blockstate's own
    // baked models instead.
    private static Function<ResourceLocation, BakedModel> standaloneLookup;

    private UltraWarpDiveModels() {
    }

    /**
     * A render type that sets up {@code base}, applies a glint texture matrix with the given UV
     * scale and a shader colour read from {@code rgb}, and resets the colour afterwards.
     */
    public static RenderType tintedGlint(String name, RenderType base, float uvScale, float[] rgb) {
        // The base render type's state is set up first, then the texture matrix and colour are
        // layered on top, and clearing undoes them in reverse. The rgb array is read at every
        // setup rather than copied here, so later writes to it change the colour of an already
        // built render type.
        return new RenderType(
                name, DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.QUADS, 1536,
                false, false,
                () -> {
                    base.setupRenderState();
                    RenderSystem.setTextureMatrix(glintTextureMatrix(uvScale));
                    RenderSystem.setShaderColor(rgb[0], rgb[1], rgb[2], 1.0f);
                },
                () -> {
                    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                    base.clearRenderState();
                }) {
        };
    }

    private static Matrix4f glintTextureMatrix(float uvScale) {
        // Milliseconds times the glint speed option times 8 give a scrolling clock. U wraps every
        // 110000 units and V every 30000, so both offsets stay in 0..1 and loop at different
        // rates; for example time 55000 gives u 0.5 and v 25000/30000, about 0.83.
        long time = (long) ((double) Util.getMillis() * Minecraft.getInstance().options.glintSpeed().get() * 8.0);
        float u = (float) (time % 110000L) / 110000.0f;
        float v = (float) (time % 30000L) / 30000.0f;
        // The offset is combined with a 10 degree Z rotation (pi/18) and the uvScale factor.
        return new Matrix4f().translation(-u, v, 0.0f).rotateZ((float) (Math.PI / 18.0)).scale(uvScale);
    }

    /** Sets the standalone-model resolver; until then the missing model is returned. */
    public static void setStandaloneLookup(Function<ResourceLocation, BakedModel> lookup) {
        standaloneLookup = lookup;
    }

    public static BakedModel standalone(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        return standaloneLookup != null ? standaloneLookup.apply(id) : mc.getModelManager().getMissingModel();
    }

    public static BakedModel positive() {
        return blockModel(ModBlocks.ULTRAWARPDIVE_POSITIVE);
    }

    public static BakedModel negativeCage() {
        return blockModel(ModBlocks.ULTRAWARPDIVE_NEGATIVE);
    }

    public static BakedModel rocks() {
        return blockModel(ModBlocks.ULTRAWARPDIVE_ROCKS);
    }

    private static BakedModel blockModel(Block block) {
        // The default state is always used, so a placed block's facing never selects the model;
        // orientation comes from applyFacing instead.
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(block.defaultBlockState());
    }

    // Silver-blue enchantment glint drawn over the rocks' own quads; the core stays untouched.
    private static final float[] ROCK_GLINT_COLOR = new float[3];

    /**
     * Built during class initialisation, before the static block below fills the colour array it
     * reads with full strength.
     */
    private static final RenderType ROCK_GLINT = tintedGlint(
            "cobblesafari_ultrawarpdive_rock_glint", RenderType.entityGlintDirect(), GLINT_UV_SCALE, ROCK_GLINT_COLOR);

    static {
        setGlintAlpha(1.0f);
    }

    public static RenderType rockGlint() {
        return ROCK_GLINT;
    }

    /** @param alpha rock-glint opacity, clamped to 0..1. */
    public static void setGlintAlpha(float alpha) {
        // Opacity is expressed by darkening the colour, since the shader colour alpha stays at 1:
        // alpha 0.5 gives 0.175, 0.275, 0.5.
        float a = Mth.clamp(alpha, 0.0f, 1.0f);
        ROCK_GLINT_COLOR[0] = GLINT_R * a;
        ROCK_GLINT_COLOR[1] = GLINT_G * a;
        ROCK_GLINT_COLOR[2] = GLINT_B * a;
    }

    /** Rotates the caller's pose about the block centre towards the facing. */
    public static void applyFacing(PoseStack pose, Direction facing) {
        // NORTH and any other value keep the model unrotated; EAST, SOUTH and WEST add 90 degrees
        // each, applied as a negative Y rotation.
        float deg = switch (facing) {
            case EAST -> 90.0f;
            case SOUTH -> 180.0f;
            case WEST -> 270.0f;
            default -> 0.0f;
        };
        if (deg != 0.0f) {
            // Moving to the centre, rotating and moving back turns the model about the block
            // centre instead of its corner.
            pose.translate(0.5f, 0.5f, 0.5f);
            pose.mulPose(Axis.YP.rotationDegrees(-deg));
            pose.translate(-0.5f, -0.5f, -0.5f);
        }
    }

    public static void applyCoreSpin(PoseStack pose, float ageTicks) {
        pose.translate(0.5f, 0.5f, 0.5f);
        // Sine and cosine make the core sway back and forth rather than turn steadily: Y and X
        // within plus or minus 180 degrees over about 63 ticks (2 pi / 0.10), Z within plus or
        // minus 360 degrees over about 42 ticks.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.sin(ageTicks * 0.10f) * 180.0f));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.cos(ageTicks * 0.10f) * 180.0f));
        pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(ageTicks * 0.15f) * 360.0f));
        pose.translate(-0.5f, -0.5f, -0.5f);
    }

    public static void applyRingFlip(PoseStack pose, float ageTicks) {
        pose.translate(0.5f, 0.5f, 0.5f);
        // The modulo keeps the angle in 0..360 as the age grows; at age 50 the ring is at 450 mod
        // 360 = 90 degrees.
        pose.mulPose(Axis.XP.rotationDegrees((ageTicks * RING_DEG_PER_TICK) % 360.0f));
        pose.translate(-0.5f, -0.5f, -0.5f);
    }

    public static void renderPlacedParts(BlockState state, PoseStack pose, MultiBufferSource buffers, float ageTicks) {
        boolean negative = state.is(ModBlocks.ULTRAWARPDIVE_NEGATIVE);
        boolean rocks = state.is(ModBlocks.ULTRAWARPDIVE_ROCKS);
        // Only the negative cage and the rocks have placed parts drawn here; any other state, or
        // one without FACING, draws nothing.
        if ((!negative && !rocks) || !state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return;
        }
        // The push and pop keep the facing turn from leaking into the caller's pose.
        pose.pushPose();
        applyFacing(pose, state.getValue(HorizontalDirectionalBlock.FACING));
        if (negative) {
            // Core and ring share the cutout block sheet buffer at full opacity.
            renderNegativeParts(pose, buffers.getBuffer(Sheets.cutoutBlockSheet()), ageTicks, 1.0f);
        } else {
            // The colour is reset to full whenever rocks are drawn, because setGlintAlpha is
            // public and the colour array is shared.
            setGlintAlpha(1.0f);
            // Static rocks first, glint on top.
            putModel(pose.last(), buffers.getBuffer(
                    RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)), rocks(), 1.0f);
            // The same rock quads go into the glint buffer, so the glint follows the rock shapes
            // exactly.
            putModel(pose.last(), buffers.getBuffer(rockGlint()), rocks(), 1.0f);
        }
        pose.popPose();
    }

    /** The negative cage's two animated parts: the spinning core and the flipping ring. */
    public static void renderNegativeParts(PoseStack pose, VertexConsumer consumer, float ageTicks, float alpha) {
        // Each part gets its own push and pop so the core's spin does not carry into the ring's
        // flip.
        pose.pushPose();
        applyCoreSpin(pose, ageTicks);
        putModel(pose.last(), consumer, standalone(NEGATIVE_CORE), alpha);
        pose.popPose();

        pose.pushPose();
        applyRingFlip(pose, ageTicks);
        putModel(pose.last(), consumer, standalone(NEGATIVE_RING), alpha);
        pose.popPose();
    }

    public static void putModel(PoseStack.Pose pose, VertexConsumer consumer, BakedModel model, float alpha) {
        for (Direction side : QUAD_SIDES) {
            QUAD_RANDOM.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, side, QUAD_RANDOM)) {
                // Vertex colour is white with the given alpha, and light is fixed at 0xF000F0,
                // full block and sky light, so the parts look equally bright in darkness.
                consumer.putBulkData(pose, quad, 1f, 1f, 1f, alpha, 0xF000F0, OverlayTexture.NO_OVERLAY);
            }
        }
    }
}

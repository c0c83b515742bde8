package teltero.cobblesafari.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.client.renderer.DungeonPortalLikeRenderer;
import teltero.cobblesafari.client.renderer.UltraWormholeVortex;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The registry of portal appearances, keyed by dungeon id. */
public final class DungeonPortalAppearances {

    /**
     * ConcurrentHashMap rejects null keys and values, hence the null guards in register and get.
     */
    private static final Map<String, DungeonPortalAppearance> APPEARANCES = new ConcurrentHashMap<>();
    /** Dungeons whose appearance failure is already logged (once, not per frame). */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    /**
     * Built when this class loads, so ModBlocks.DUNGEON_PORTAL_EFFECT must already be set by then.
     */
    private static final DungeonPortalAppearance HOOPA_RING = modelSwap(
            ModelSwap.of(null, hoopaEffect()) // No frame given: the block's own model is drawn.
    );

    private DungeonPortalAppearances() {}

    /** Replaces the default Hoopa ring for {@code dungeonId}. */
    public static void register(String dungeonId, DungeonPortalAppearance appearance) {
        // Null ids or appearances are ignored instead of throwing from the map.
        if (dungeonId == null || appearance == null) {
            return;
        }
        APPEARANCES.put(dungeonId, appearance);
        // A replaced appearance gets its first failure logged again.
        FAILED.remove(dungeonId);
    }

    /** The appearance of {@code dungeonId}, or the Hoopa ring if none is registered. */
    public static DungeonPortalAppearance get(String dungeonId) {
        // getOrDefault on this map would throw for a null key.
        if (dungeonId == null) {
            return HOOPA_RING;
        }
        return APPEARANCES.getOrDefault(dungeonId, HOOPA_RING);
    }

    /** The default Hoopa ring appearance. */
    public static DungeonPortalAppearance hoopaRing() {
        return HOOPA_RING;
    }

    /**
     * Renders like {@link #get get(dungeonId)} but can't take the display down: any runtime
     * exception an appearance throws falls back to the Hoopa ring, and the pose stack is
     * balanced again whether the render threw or not.
     */
    public static void renderSafely(String dungeonId, DungeonPortalRenderContext context) {
        DungeonPortalAppearance appearance = get(dungeonId);
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        try {
            appearance.render(context);
        } catch (RuntimeException e) {
            // String.valueOf keeps a null id out of the set, which rejects nulls.
            if (FAILED.add(String.valueOf(dungeonId))) {
                CobbleSafari.LOGGER.error(
                        "Portal appearance of dungeon {} failed; drawing the Hoopa ring instead",
                        dungeonId,
                        e
                );
            }
            // An appearance may have crashed half-transformed: start the fallback from a clean stack.
            if (appearance != HOOPA_RING) {
                poseStack.popPose();
                poseStack.pushPose();
                // A throw from the fallback itself is not caught here; the finally block still
                // pops.
                HOOPA_RING.render(context);
            }
        } finally {
            // Matches the push before the try, or the re-push in the catch, so the caller's stack
            // depth is unchanged.
            poseStack.popPose();
        }
    }

    /**
     * A custom frame model and/or effect, both oriented by the portal's facing.
     */
    public static DungeonPortalAppearance modelSwap(ModelSwap settings) {
        // Draw order is frame, then end disc, then effect.
        return context -> {
            PoseStack poseStack = context.poseStack();

            renderFrame(settings.frame(), context); // Frame: the given model (facing applied), or the block's own.

            if (settings.endDisc()) { // Inner layer: the end-portal disc.
                DungeonPortalLikeRenderer.renderEndDisc(poseStack, context.bufferSource(), context.facing(), context.packedOverlay());
            }

            if (settings.effect() != null) { // Outer layer: the given effect block, spinning.
                // The modulo runs on the double before the cast, keeping precision for large
                // times. Example: 1000 ticks × 2.5 = 2500, and 2500 % 360 = 340°.
                float spinZ = (float) ((context.animationTime() * settings.spinDegreesPerTick()) % 360.0D); // Spins in the portal plane.
                DungeonPortalLikeRenderer.renderSpinningOverlay(
                        context.blockRenderDispatcher(),
                        settings.effect(),
                        context.facing(),
                        spinZ,
                        poseStack,
                        context.bufferSource(),
                        context.packedLight(),
                        context.packedOverlay()
                );
            }
        };
    }

    private static void renderFrame(BlockState frame, DungeonPortalRenderContext context) {
        PoseStack poseStack = context.poseStack();
        if (frame == null) { // The block's own model.
            DungeonPortalLikeRenderer.renderBakedModel(
                    context.blockRenderDispatcher(), context.state(),
                    poseStack, context.bufferSource(), context.packedLight(), context.packedOverlay()
            );
            return;
        }
        // setValue swaps in the portal's facing; rotating the pose as well would turn the model
        // twice.
        if (frame.hasProperty(HorizontalDirectionalBlock.FACING)) { // Facing blocks orient themselves.
            DungeonPortalLikeRenderer.renderBakedModel(
                    context.blockRenderDispatcher(), frame.setValue(HorizontalDirectionalBlock.FACING, context.facing()),
                    poseStack, context.bufferSource(), context.packedLight(), context.packedOverlay()
            );
            return;
        }
        // Rotates about the block's vertical centre line (0.5, 0.5), so the model stays inside its
        // own cell.
        poseStack.pushPose();
        poseStack.translate(0.5d, 0.0d, 0.5d);
        poseStack.mulPose(Axis.YP.rotationDegrees(DungeonPortalLikeRenderer.blockModelYRotation(context.facing())));
        poseStack.translate(-0.5d, 0.0d, -0.5d);
        DungeonPortalLikeRenderer.renderBakedModel(
                context.blockRenderDispatcher(), frame,
                poseStack, context.bufferSource(), context.packedLight(), context.packedOverlay()
        );
        poseStack.popPose();
    }

    /**
     * A spinning vortex drawn with the Ultra Wormhole's layered renderer, scaled by the
     * settings' diameter and centered at their height.
     */
    public static DungeonPortalAppearance vortex(VortexPortal settings) {
        // Example: HOOPA_DIAMETER 1.9 gives a scale of about 0.633.
        float scale = settings.diameter() / 3.0f;
        // One sixteenth of a block per gap between layers. Example: 5 layers give a depth of 0.25.
        float depth = (settings.layers().layerCount() - 1) * 0.0625f; // Total depth of the stacked layers.
        return context -> {
            PoseStack poseStack = context.poseStack();
            float spinZ = (float) ((context.animationTime() * settings.spinDegreesPerTick()) % 360.0D); // Spins in the portal plane.
            // Adding 180° turns the vortex's front away from the facing.
            float yaw = -DungeonPortalLikeRenderer.blockModelYRotation(context.facing())
                    + (settings.frontTowardFacing() ? 0.0f : 180.0f);

            // Order matters: the transforms apply to vertices last to first. The quad is centred
            // on the pivot, then scaled, spun, turned to the facing, and lifted to centerY.
            poseStack.translate(0.5d, settings.centerY(), 0.5d);
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.mulPose(Axis.ZP.rotationDegrees(spinZ));
            poseStack.scale(scale, scale, scale);
            poseStack.translate(-0.5d, -0.5d, -depth / 2.0f);

            // Full-bright light: context.packedLight() is not used here.
            UltraWormholeVortex.render(
                    poseStack.last(), context.bufferSource(),
                    settings.layers(), settings.tintRgb(),
                    1.0f, 0.0625f,
                    LightTexture.FULL_BRIGHT, true
            );
        };
    }

    /** The Hoopa ring effect block, for layering a {@link ModelSwap} over a new frame. */
    public static BlockState hoopaEffect() {
        return ModBlocks.DUNGEON_PORTAL_EFFECT.defaultBlockState();
    }
}

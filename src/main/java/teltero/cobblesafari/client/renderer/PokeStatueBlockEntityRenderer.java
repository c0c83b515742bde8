package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlock;
import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.PokeStatueBlock;
import teltero.cobblesafari.block.pokestatue.PokeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.PokeStatueMaterial;
import teltero.cobblesafari.block.pokestatue.PokeStatueRenderStyle;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Renders poke statue block entities: the Cobblemon model of the statue's Pokemon and, on the
 * lower half of a hologram statue, the hologram display.
 *
 * <p>The model itself is drawn by {@link PokeStatueModelRenderer}. Everything derived only from
 * the statue's data (species resolution, scale and the frozen pose) is cached per block position,
 * so an animated statue only needs to {@linkplain PokeStatueModelRenderer#seek seek} its pose each frame.
 *
 * <p>A species without a model is skipped unless
 * {@link AbstractPokeStatueBlockEntity#showsDummyWithoutModel()} asks for it to be drawn.
 */
public class PokeStatueBlockEntityRenderer<T extends AbstractPokeStatueBlockEntity> implements BlockEntityRenderer<T> {

    /**
     * The statue data a pose was built from, with the resolved species and the frozen pose.
     */
    private record CachedPose(String species, String animation, boolean fixed, float progress,
                              PokeStatueModelRenderer.StatueSpecies info, PokeStatueModelRenderer.FrozenPose pose) {
        /**
         * Progress is compared exactly, so any change to it rebuilds the pose. Species and
         * animation may be null on either side.
         */
        boolean matches(String s, String a, boolean f, float p) {
            return Objects.equals(species, s) && Objects.equals(animation, a) && fixed == f && progress == p;
        }
    }

    private final BlockRenderDispatcher blockRenderDispatcher;

    /** Each entry holds a speciesID and its AspectSet and their corresponding scale **/
    private final Map<String, PokeStatueModelRenderer.StatueSpecies> speciesCache = new HashMap<>();

    /**
     * Per-block pose/species bookkeeping, rebuilt whenever the statue's species, animation or
     * progress changes. Cleared once it holds {@link #MAX_CACHED_POSES} entries.
     */
    private final Map<BlockPos, CachedPose> poseCache = new HashMap<>();
    /**
     * Entries are never removed one by one. Clearing everything at this size bounds the map when
     * many statues are loaded and unloaded.
     */
    private static final int MAX_CACHED_POSES = 256;

    public PokeStatueBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderDispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // Any other block is skipped. The bound block supplies modelOriginY for the Pokemon.
        if (!(state.getBlock() instanceof AbstractPokeStatueBlock block)) return;

        AbstractPokeStatueBlockEntity data = AbstractPokeStatueBlockEntity.dataAt(blockEntity.getLevel(), blockEntity.getBlockPos(), state);

        // Without statue data nothing is drawn, not even the pedestal.
        if (data == null) return;

        // The lower half of a PokeStatueBlock draws only the pedestal and never the Pokemon. If
        // its data is not a PokeStatueBlockEntity, that half draws nothing.
        if (state.getBlock() instanceof PokeStatueBlock && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER) {
            if (data instanceof PokeStatueBlockEntity pedestal) {
                renderPedestal(pedestal, state, poseStack, bufferSource, packedLight);
            }
            return;
        }

        renderPokemon(data, block, state, blockEntity.getBlockPos(), partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Draws the hologram display on the lower half of a hologram statue, tinted with the
     * statue's colour, or a default green when it has none.
     */
    private void renderPedestal(PokeStatueBlockEntity data, BlockState state, PoseStack poseStack,
                                MultiBufferSource bufferSource, int packedLight) {
        PokeStatueMaterial material = data.getMaterial();
        if (!material.isHologram()) return;

        BlockState displayState = ModBlocks.POKESTATUE_HOLOGRAM_DISPLAY.defaultBlockState();
        // The default green splits into r = 100/255 ≈ 0.39, g = 1.0, b = 84/255 ≈ 0.33.
        int rgb = data.hasColor() ? data.getColor() : 0x64FF54;
        BakedModel model = blockRenderDispatcher.getBlockModel(displayState);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.translucent());
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        // A fixed seed makes getQuads pick the same quads every frame, so the display does not
        // flicker between model variants.
        RandomSource random = RandomSource.create();
        random.setSeed(42L);

        poseStack.pushPose();
        // Rotate about the block's centre rather than its corner, so the turned display stays
        // inside its own block.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(modelYaw(state.getValue(PokeStatueBlock.FACING))));
        poseStack.translate(-0.5, 0, -0.5);
        PoseStack.Pose pose = poseStack.last();

        // Every face's quads are drawn with no culling, together with the general quads.
        for (Direction dir : QUAD_DIRECTIONS) {
            for (BakedQuad quad : model.getQuads(displayState, dir, random)) {
                consumer.putBulkData(pose, quad, r, g, b, 1F, packedLight, OverlayTexture.NO_OVERLAY);
            }
        }
        poseStack.popPose();
    }

    /**
     * The null entry fetches the quads that belong to no face.
     */
    private static final Direction[] QUAD_DIRECTIONS = {
            null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    /**
     * Yaw of the hologram display model for the block's facing.
     */
    private static float modelYaw(Direction facing) {
        // Quarter turns from north. UP, DOWN and NORTH all keep 0.
        return switch (facing) {
            case EAST -> 90f;
            case SOUTH -> 180f;
            case WEST -> 270f;
            default -> 0f;
        };
    }

    private void renderPokemon(AbstractPokeStatueBlockEntity data, AbstractPokeStatueBlock block, BlockState state,
                               BlockPos pos, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                               int packedLight) {
        CachedPose cached = cachedPose(data, pos);
        // A species without a model is drawn only when the statue asks for a dummy.
        if (cached.info().modelless() && !data.showsDummyWithoutModel()) return;

        // For example, fitScale 0.5 times a statue scale of 2 gives 1.0.
        float scale = cached.info().fitScale() * data.getScale();
        // Near-zero or negative scales are skipped instead of drawing a collapsed model.
        if (scale <= 0.0001f) return;

        PokeStatueRenderStyle style = data.renderStyle();

        PokeStatueModelRenderer.Playhead playhead = cached.pose().held();
        // The clock comes from the level's game time, so without a level the held pose is drawn.
        boolean playing = !data.isAnimationFixed() && data.getLevel() != null;
        if (playing) {
            // For example, game time 1200, partial tick 0.5 and speed 2 give 1200.5 / 20 × 2 =
            // 120.05 s. Because the clock comes from world time, statues with equal settings move
            // in step.
            double elapsed = (data.getLevel().getGameTime() + partialTick) / 20.0 * data.getAnimationSpeed();
            playhead = PokeStatueModelRenderer.seek(cached.pose(), elapsed);
        }

        // Locators are only updated, in world space, for an animated statue that emits particles.
        boolean emitting = playing && data.isEmittingParticles();
        // World-space point matching the translate below, so the locators line up with the drawn
        // model.
        Vec3 locatorOrigin = emitting
                ? new Vec3(pos.getX() + 0.5, pos.getY() + block.modelOriginY(), pos.getZ() + 0.5)
                : null;

        poseStack.pushPose();
        poseStack.translate(0.5, block.modelOriginY(), 0.5);
        PokeStatueModelRenderer.render(poseStack, bufferSource, packedLight,
                cached.info(), cached.pose(), playhead, scale, style,
                state.getValue(AbstractPokeStatueBlock.FACING).toYRot(),
                locatorOrigin);
        poseStack.popPose();

        // Particles follow the model's current animation and the playhead just drawn.
        FloatingState modelState = cached.pose().state();
        // This runs every frame. The flag is false when not emitting or when the state has no
        // current model.
        StatueParticleEmitter.update(data, emitting && modelState.getCurrentModel() != null,
                cached.pose(), modelState.getCurrentModel(), modelState, cached.pose().animation(),
                playhead.seconds(), playhead.clipStart());
    }

    // -------------------------------------------------------------- caches & build --------------------------------------------------------------------------

    /**
     * Per-block cached pose.
     */
    private CachedPose cachedPose(AbstractPokeStatueBlockEntity data, BlockPos pos) {
        String species = data.getSpecies();
        String animation = data.getAnimation();
        boolean fixed = data.isAnimationFixed();
        // Progress counts only for a fixed statue. A playing statue keys on 0, so changing its
        // progress does not rebuild its pose.
        float progress = fixed ? data.getProgress() : 0f;

        CachedPose cached = poseCache.get(pos);
        if (cached != null && cached.matches(species, animation, fixed, progress)) return cached;

        // Cleared before inserting, so the map never grows past MAX_CACHED_POSES.
        if (poseCache.size() >= MAX_CACHED_POSES) poseCache.clear();
        PokeStatueModelRenderer.StatueSpecies info = PokeStatueModelRenderer.resolve(species, speciesCache);
        CachedPose fresh = new CachedPose(species, animation, fixed, progress, info,
                PokeStatueModelRenderer.freeze(info, animation, progress));
        // The key is made immutable so that a mutable position passed in cannot later change under
        // the map.
        poseCache.put(pos.immutable(), fresh);
        return fresh;
    }
}

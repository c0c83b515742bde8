/*
 * Draws the updraft block's baked model through a block entity renderer. Any quad textured with
 * prismarine is swapped to the particle sprite of the block that appears below, so the tile takes
 * on its floor's look. render looks up the model and the floor sprite on each call. collect
 * gathers quads for every face direction plus the unculled set, retexturing where needed, and
 * retexture rewrites the UVs. Retextured lists are cached per floor sprite, and the cache is
 * cleared whenever the model instance changes.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teltero.cobblesafari.block.base.ApparentState;
import teltero.cobblesafari.block.csboss.CsBossUpdraftTileBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Redirects every face of the updraft block that shows its rock texture
 * ({@code minecraft:block/prismarine}) to the texture of the block underneath,
 * leaving all other faces untouched. If there is no floor texture the quads are
 * emitted as the model ships them.
 */
public class CsBossUpdraftTileRenderer implements BlockEntityRenderer<CsBossUpdraftTileBlockEntity> {

    private static final ResourceLocation ROCK_TEXTURE =
            ResourceLocation.withDefaultNamespace("block/prismarine");
    /**
     * Vertex size in int slots: the byte size divided by 4, because baked vertex data is an int
     * array.
     */
    private static final int STRIDE = DefaultVertexFormat.BLOCK.getVertexSize() / 4;
    /**
     * Index of a vertex's U coordinate, counted in ints; V is read from the slot right after it.
     */
    private static final int UV_OFFSET = 4;

    private final BlockRenderDispatcher dispatcher;
    /**
     * Quad lists keyed by floor sprite, valid only for cachedModel.
     */
    private final Map<TextureAtlasSprite, List<BakedQuad>> cache = new HashMap<>();
    private BakedModel cachedModel;

    public CsBossUpdraftTileRenderer(BlockEntityRendererProvider.Context context) {
        this.dispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(
            CsBossUpdraftTileBlockEntity be, float partialTick, PoseStack ps,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {

        Level level = be.getLevel();
        if (level == null) {
            return;
        }
        BlockState state = be.getBlockState();
        BakedModel model = dispatcher.getBlockModel(state);
        // A different model instance makes every cached list stale, so the cache is emptied before
        // it is reused.
        if (model != cachedModel) {
            cache.clear();
            cachedModel = model;
        }
        BlockState floor = ApparentState.at(level, be.getBlockPos().below());
        // Air below gives no sprite; otherwise the floor model's particle icon stands in for its
        // texture.
        TextureAtlasSprite floorSprite = floor.isAir() ? null
                : dispatcher.getBlockModel(floor).getParticleIcon();
        // Without a floor sprite the quads are rebuilt on every call and not cached; with one,
        // each sprite's list is built once.
        List<BakedQuad> quads = floorSprite == null
                ? collect(model, state, null)
                : cache.computeIfAbsent(floorSprite, s -> collect(model, state, s));

        VertexConsumer vc = buffer.getBuffer(Sheets.cutoutBlockSheet());
        PoseStack.Pose pose = ps.last();
        for (BakedQuad quad : quads) {
            // Red, green, blue and alpha of 1 leave the baked quad colours unchanged.
            vc.putBulkData(pose, quad, 1, 1, 1, 1, packedLight, packedOverlay);
        }
    }

    private static List<BakedQuad> collect(BakedModel model, BlockState state, TextureAtlasSprite floorSprite) {
        List<BakedQuad> out = new ArrayList<>();
        // A fixed seed makes any random choice inside getQuads repeat on every call, which keeps
        // cached lists consistent.
        RandomSource random = RandomSource.create(42L);
        List<Direction> sides = new ArrayList<>(List.of(Direction.values()));
        // null is added after the six directions to also gather quads that are not tied to a face.
        sides.add(null);
        for (Direction side : sides) {
            for (BakedQuad quad : model.getQuads(state, side, random)) {
                // Quads are matched by sprite name, so only quads using exactly that texture are
                // swapped.
                boolean rock = quad.getSprite().contents().name().equals(ROCK_TEXTURE);
                out.add(rock && floorSprite != null ? retexture(quad, floorSprite) : quad);
            }
        }
        return out;
    }

    /** Remaps each vertex UV from the baked sprite's rect to the same relative spot on the floor's sprite. */
    private static BakedQuad retexture(BakedQuad quad, TextureAtlasSprite to) {
        TextureAtlasSprite from = quad.getSprite();
        // Cloned so that writing new UVs does not touch the original quad's vertex array.
        int[] v = quad.getVertices().clone();
        float du = from.getU1() - from.getU0();
        float dv = from.getV1() - from.getV0();
        // Steps one whole vertex at a time; the bound check skips any trailing partial vertex.
        for (int i = 0; i + STRIDE <= v.length; i += STRIDE) {
            float u = Float.intBitsToFloat(v[i + UV_OFFSET]);
            float w = Float.intBitsToFloat(v[i + UV_OFFSET + 1]);
            // A zero-width source rect maps to the target's start edge instead of dividing by
            // zero. Example: U0 0.25, U1 0.5 and u 0.375 give fu 0.5, which lands midway across
            // the floor sprite.
            float fu = du == 0 ? 0 : (u - from.getU0()) / du;
            float fv = dv == 0 ? 0 : (w - from.getV0()) / dv;
            v[i + UV_OFFSET] = Float.floatToRawIntBits(to.getU0() + fu * (to.getU1() - to.getU0()));
            v[i + UV_OFFSET + 1] = Float.floatToRawIntBits(to.getV0() + fv * (to.getV1() - to.getV0()));
        }
        // The new quad reports the floor sprite, so later sprite checks see the new texture.
        return new BakedQuad(v, quad.getTintIndex(), quad.getDirection(), to, quad.isShade());
    }
}

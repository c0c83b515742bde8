// Stand-in for Minecraft's ModelManager: the baked models, by model location. The stand-in client loads no resource
// packs, so it bakes nothing itself: whoever hosts it puts in the models a resource reload would bake (bake); every
// other location gives the missing model, a model with no quads.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    private final BakedModel missing = new BakedModel() {
        private final TextureAtlasSprite sprite = new TextureAtlasSprite(
                new SpriteContents(ResourceLocation.withDefaultNamespace("missingno")), 0.0F, 1.0F, 0.0F, 1.0F);

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }

        @Override
        public TextureAtlasSprite getParticleIcon() { return sprite; }
    };
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final Set<ModelResourceLocation> additional = new LinkedHashSet<>();

    public BakedModel getMissingModel() { return missing; }

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missing);
    }

    /** NeoForge's part: a standalone model mods asked to have baked. */
    public void registerAdditional(ModelResourceLocation location) {
        additional.add(location);
    }

    /** The standalone models mods asked for. */
    public Set<ModelResourceLocation> additionalModels() { return Set.copyOf(additional); }

    /** The host's part: a baked model, as a resource reload bakes it from the resource packs. */
    public void bake(ModelResourceLocation location, BakedModel model) {
        models.put(location, model);
    }
}

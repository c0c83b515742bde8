// Stand-in for Minecraft's ModelManager: the baked models, by model location. The stand-in client bakes only the item
// models whose parents lead to builtin/entity, which its items' own renderers draw: whoever hosts it puts in the other
// models a resource reload would bake (bake); every other location gives the missing model, a model with no quads.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    private static final ResourceLocation BUILTIN_ENTITY = ResourceLocation.withDefaultNamespace("builtin/entity");
    private final BakedModel missing = new BakedModel() {
        private final TextureAtlasSprite sprite = new TextureAtlasSprite(
                new SpriteContents(ResourceLocation.withDefaultNamespace("missingno")), 0.0F, 1.0F, 0.0F, 1.0F);

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }

        @Override
        public TextureAtlasSprite getParticleIcon() { return sprite; }
    };
    private final BakedModel builtIn = new BakedModel() {
        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }

        @Override
        public TextureAtlasSprite getParticleIcon() { return missing.getParticleIcon(); }

        @Override
        public boolean isCustomRenderer() { return true; }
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

    /** As a resource load bakes the item models (models/item/<item>.json): those whose parents lead to builtin/entity. */
    public void bakeBuiltIn(ResourceManager resources) {
        for (ResourceLocation item : BuiltInRegistries.ITEM.keySet()) {
            ResourceLocation model = item.withPrefix("item/");
            // The parent links are followed one file at a time until builtin/entity, a missing
            // file or a model with no parent; only builtin/entity gives an entry here, where the
            // game bakes every item model.
            while (model != null && !model.equals(BUILTIN_ENTITY)) {
                model = parent(resources, model);
            }
            if (model != null) models.put(ModelResourceLocation.inventory(item), builtIn);
        }
    }

    private static ResourceLocation parent(ResourceManager resources, ResourceLocation model) {
        Optional<Resource> file = resources.getResource(model.withPath("models/" + model.getPath() + ".json"));
        if (file.isEmpty()) return null;
        try (Reader reader = file.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The host's part: a baked model, as a resource reload bakes it from the resource packs. */
    public void bake(ModelResourceLocation location, BakedModel model) {
        models.put(location, model);
    }
}

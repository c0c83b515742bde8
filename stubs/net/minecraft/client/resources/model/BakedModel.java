// Stand-in for Minecraft's BakedModel: a model ready to draw: its quads per face (null: those tied to no face) and the
// sprite its particles use; a built-in model has no quads: its item's own renderer draws it.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface BakedModel {
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random);

    TextureAtlasSprite getParticleIcon();

    /**
     * A default here; the game's interface leaves each model to answer.
     */
    default boolean isCustomRenderer() { return false; }
}

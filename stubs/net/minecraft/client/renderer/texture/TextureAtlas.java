// Stand-in for Minecraft's TextureAtlas: an atlas sprites are stitched into; nothing is stitched here, so each sprite
// covers the whole atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private final ResourceLocation location;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() { return location; }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // Any name gets full 0..1 UVs here; the game gives unknown names the missing sprite.
        return new TextureAtlasSprite(new SpriteContents(name), 0.0F, 1.0F, 0.0F, 1.0F);
    }
}

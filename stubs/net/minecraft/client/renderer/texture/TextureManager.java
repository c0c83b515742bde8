// Stand-in for Minecraft's TextureManager: the client's textures by id, each loaded from the client's resources when registered.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** Holds the texture under {@code id} and loads it from the client's resources, as the game does. */
    public void register(ResourceLocation id, AbstractTexture texture) {
        try {
            texture.load(Minecraft.getInstance().getResourceManager());
        } catch (IOException e) {
            // The game shows the missing texture instead.
            return;
        }
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /**
     * An unknown id gives null here; the game makes, loads and holds a SimpleTexture for it.
     */
    @Nullable
    public AbstractTexture getTexture(ResourceLocation id) { return textures.get(id); }

    /** Drops the texture and frees it. */
    public void release(ResourceLocation id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) texture.close();
    }
}

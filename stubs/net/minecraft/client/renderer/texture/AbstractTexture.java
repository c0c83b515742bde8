// Stand-in for Minecraft's AbstractTexture: a texture the texture manager holds, with its GL id and sampling filter.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean blur;
    protected boolean mipmap;
    private int id = -1;

    /** Reads the texture from the resources; the texture manager calls it when the texture is registered. */
    public void load(ResourceManager manager) throws IOException {
    }

    public int getId() {
        if (id == -1) id = GlStateManager._genTexture();
        return id;
    }

    public void bind() {
        GlStateManager._bindTexture(getId());
    }

    /**
     * Only the flags are recorded here; the game also binds the texture and sets its GL filter
     * parameters.
     */
    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    @Override
    public void close() {
    }
}

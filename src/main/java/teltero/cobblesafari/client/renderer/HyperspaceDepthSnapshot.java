/*
 * Keeps a copy of the main render target's depth buffer in a GL texture that can be sampled later.
 * copyFrom blits depth from the main framebuffer into a depth-only framebuffer that wraps that
 * texture, and reallocates both when the size or depth format changes. textureId exposes the
 * texture, which is -1 until the first copy. The read and draw framebuffer bindings and the
 * texture binding in place before a copy are restored afterwards.
 */
package teltero.cobblesafari.client.renderer;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

final class HyperspaceDepthSnapshot {

    /**
     * -1 means no GL object; release resets both handles to it.
     */
    private int framebuffer = -1;
    private int texture = -1;
    private int width;
    private int height;
    /**
     * Format of the current allocation; a change forces a new texture.
     */
    private int internalFormat;

    int textureId() {
        return texture;
    }

    void copyFrom(RenderTarget main) {
        // Saved so the caller's framebuffer bindings survive the blit.
        int previousRead = GlStateManager._getInteger(GL_READ_FRAMEBUFFER_BINDING);
        int previousDraw = GlStateManager._getInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, main.frameBufferId);

        // Queried after binding the main framebuffer for reading, because readDepthFormat inspects
        // whatever read framebuffer is bound.
        int format = readDepthFormat();
        if (texture == -1 || width != main.width || height != main.height || internalFormat != format) {
            allocate(main.width, main.height, format);
        }

        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, framebuffer);
        // Copies depth only, and depth blits must use nearest filtering; source and target are the
        // same size, so nothing is scaled.
        GlStateManager._glBlitFrameBuffer(0, 0, width, height, 0, 0, width, height, GL_DEPTH_BUFFER_BIT, GL_NEAREST);

        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, previousRead);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, previousDraw);
    }

    /** Picks a depth texture format matching the depth attachment of the bound read framebuffer. */
    private static int readDepthFormat() {
        // A missing stencil attachment reports object type GL_NONE, which is 0.
        boolean stencil = GL30.glGetFramebufferAttachmentParameteri(
                GL_READ_FRAMEBUFFER, GL_STENCIL_ATTACHMENT, GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE) != 0;
        boolean floating = GL30.glGetFramebufferAttachmentParameteri(
                GL_READ_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_FRAMEBUFFER_ATTACHMENT_COMPONENT_TYPE) == GL_FLOAT;
        if (stencil) {
            return floating ? GL_DEPTH32F_STENCIL8 : GL_DEPTH24_STENCIL8;
        }
        if (floating) {
            return GL_DEPTH_COMPONENT32F;
        }
        // For fixed-point depth the bit count picks the matching format, and any size other than
        // 16 or 32 falls back to 24 bits.
        int bits = GL30.glGetFramebufferAttachmentParameteri(
                GL_READ_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_FRAMEBUFFER_ATTACHMENT_DEPTH_SIZE);
        return switch (bits) {
            case 16 -> GL_DEPTH_COMPONENT16;
            case 32 -> GL_DEPTH_COMPONENT32;
            default -> GL_DEPTH_COMPONENT24;
        };
    }

    private void allocate(int newWidth, int newHeight, int format) {
        // Old objects are deleted first, so a resize does not leave the previous texture and
        // framebuffer allocated.
        release();
        width = newWidth;
        height = newHeight;
        internalFormat = format;
        boolean stencil = format == GL_DEPTH24_STENCIL8 || format == GL_DEPTH32F_STENCIL8;
        int pixelFormat = stencil ? GL_DEPTH_STENCIL : GL_DEPTH_COMPONENT;
        // Pixel format and type only describe the null initial data, and they must be compatible
        // with the internal format.
        int pixelType = format == GL_DEPTH24_STENCIL8 ? GL30.GL_UNSIGNED_INT_24_8
                : format == GL_DEPTH32F_STENCIL8 ? GL30.GL_FLOAT_32_UNSIGNED_INT_24_8_REV
                : GL_FLOAT;

        int previousTexture = GlStateManager._getInteger(GL_TEXTURE_BINDING_2D);
        texture = GlStateManager._genTexture();
        GlStateManager._bindTexture(texture);
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Comparison is off, so shaders read raw depth values instead of comparison results.
        GlStateManager._texParameter(GL_TEXTURE_2D, GL_TEXTURE_COMPARE_MODE, GL_NONE);
        // No initial data is given; the blit fills the storage.
        GlStateManager._texImage2D(GL_TEXTURE_2D, 0, format, width, height, 0, pixelFormat, pixelType, null);
        GlStateManager._bindTexture(previousTexture);

        framebuffer = GlStateManager.glGenFramebuffers();
        // Leaves this framebuffer bound for drawing; copyFrom rebinds it and later restores the
        // caller's binding.
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, framebuffer);
        GlStateManager._glFramebufferTexture2D(
                GL_DRAW_FRAMEBUFFER, stencil ? GL_DEPTH_STENCIL_ATTACHMENT : GL_DEPTH_ATTACHMENT,
                GL_TEXTURE_2D, texture, 0);
        // Colour output is disabled because the framebuffer has only a depth attachment.
        GL11.glDrawBuffer(GL_NONE);
    }

    private void release() {
        if (framebuffer != -1) {
            GlStateManager._glDeleteFramebuffers(framebuffer);
            framebuffer = -1;
        }
        if (texture != -1) {
            GlStateManager._deleteTexture(texture);
            texture = -1;
        }
    }
}

// Stand-in for Minecraft's OverlayTexture: the hurt/white flash overlay, packed as u | v << 16.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No flash: u 0, v 10. */
    public static final int NO_OVERLAY = 10 << 16;
}

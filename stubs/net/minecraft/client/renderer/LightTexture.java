// Stand-in for Minecraft's LightTexture: packed block and sky light.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Block and sky light 15. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {}
}

// Stand-in for Minecraft's FogRenderer: sets the shader fog; with no GL here it does nothing.
package net.minecraft.client.renderer;

public final class FogRenderer {
    private FogRenderer() {}

    public static void setupNoFog() {}
}

// Stand-in for Minecraft's Sheets: the render types of the block atlas.
package net.minecraft.client.renderer;

public final class Sheets {
    private Sheets() {}

    public static RenderType cutoutBlockSheet() { return RenderType.cutoutBlocks(); }

    /**
     * Minecraft uses entityTranslucentCull here, which culls back faces.
     */
    public static RenderType translucentCullBlockSheet() { return RenderType.entityTranslucent(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS); }
}

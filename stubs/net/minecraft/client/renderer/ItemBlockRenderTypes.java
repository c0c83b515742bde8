// Stand-in for Minecraft's ItemBlockRenderTypes: which render type a block is drawn with; every block is drawn cutout here.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {}

    public static RenderType getRenderType(BlockState state, boolean cull) { return Sheets.cutoutBlockSheet(); }

    /**
     * Always translucent here; Minecraft picks the type from the block's layer.
     */
    public static RenderType getMovingBlockRenderType(BlockState state) { return RenderType.translucent(); }
}

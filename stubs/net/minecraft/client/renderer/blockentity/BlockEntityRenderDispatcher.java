// Stand-in for Minecraft's BlockEntityRenderDispatcher: the renderer of each block entity type, built on each resource
// reload; renders a block entity lit by full light.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;
    private final Font font;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModels, BlockRenderDispatcher blockRenderDispatcher, ItemRenderer itemRenderer) {
        this.font = font;
        this.entityModels = entityModels;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemRenderer = itemRenderer;
    }

    /** What a resource reload does: builds every renderer anew. */
    public void onResourceManagerReload() {
        renderers = BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(this, blockRenderDispatcher, itemRenderer, entityModels, font));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws the block entity with its renderer, if it has one, leaving the pose as it found it. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return;
        poseStack.pushPose();
        // Unlike Minecraft, this stub never checks shouldRender, never moves the pose to the
        // block's place relative to the camera, and always uses full light rather than the level's
        // light at the block.
        renderer.render(blockEntity, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}

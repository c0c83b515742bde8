// Stand-in for Minecraft's ItemRenderer: finds an item's baked model, draws an item whose model is built in by the
// item's own renderer, and hands out buffers with the enchantment glint.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** The item's inventory model (item model overrides are not applied here). */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    /** Draws the item as shown in {@code context}; the quads of a model that is not built in are drawing only. */
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffers, @Nullable Level level, int seed) {
        // A model that is not built in draws nothing here, where the game emits its quads; only
        // built-in models reach the item's own renderer.
        if (getModel(stack, level, null, seed).isCustomRenderer()) {
            IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, context, poseStack, buffers, light, overlay);
        }
    }

    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean isItem, boolean glint) {
        // isItem is ignored: the entity glint is always used here, where the game takes the plain
        // item glint when isItem is set.
        return glint ? VertexMultiConsumer.create(buffers.getBuffer(RenderType.entityGlintDirect()), buffers.getBuffer(type))
                : buffers.getBuffer(type);
    }

    public static VertexConsumer getArmorFoilBuffer(MultiBufferSource buffers, RenderType type, boolean glint) {
        return glint ? VertexMultiConsumer.create(buffers.getBuffer(RenderType.armorEntityGlint()), buffers.getBuffer(type))
                : buffers.getBuffer(type);
    }
}

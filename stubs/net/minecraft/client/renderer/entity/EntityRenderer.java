// Stand-in for Minecraft's EntityRenderer: draws one type of entity; the base draws nothing (no name tags here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    /**
     * Whether a frame draws the entity, seen from (camX, camY, camZ): near enough for its size (64 times its box's size,
     * as at the default entity distance) and its culling box, grown by half a block, in view.
     */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Unlike Minecraft, this stub does not apply the entity view scale, does not treat a NaN
        // size as one block, and does not let an entity's noCulling flag skip the frustum test.
        double size = entity.getBoundingBox().getSize() * 64.0;
        if (entity.distanceToSqr(new Vec3(camX, camY, camZ)) >= size * size) return false;
        AABB box = entity.getBoundingBoxForCulling().inflate(0.5);
        if (box.getSize() == 0.0) {
            box = new AABB(entity.getX() - 2.0, entity.getY() - 3.0, entity.getZ() - 2.0, entity.getX() + 2.0, entity.getY() + 3.0, entity.getZ() + 2.0);
        }
        return frustum.isVisible(box);
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    public Font getFont() { return font; }
}

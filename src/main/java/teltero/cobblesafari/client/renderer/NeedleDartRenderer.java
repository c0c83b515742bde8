/*
 * Renders NeedleDartEntity with the vanilla arrow geometry from ArrowRenderer, swapping in this
 * mod's own texture.
 */
package teltero.cobblesafari.client.renderer;

import teltero.cobblesafari.entity.projectile.NeedleDartEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class NeedleDartRenderer extends ArrowRenderer<NeedleDartEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cobblesafari",
            "textures/entity/projectiles/poipole_arrow.png"
    );

    public NeedleDartRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(NeedleDartEntity entity) {
        return TEXTURE;
    }
}

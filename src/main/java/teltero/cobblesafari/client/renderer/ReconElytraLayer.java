/*
 * Draws elytra-style wings on a living entity while it is fall-flying and passes a Recon armour
 * check. The constructor bakes a vanilla elytra model once and resolves the texture once, using
 * the vanilla elytra texture when the mod's texture is not found by the resource manager. Each
 * frame, render picks the gear check by entity type, copies the parent model's state into the wing
 * model, poses it and draws it with an armour render type that is glinted when the chest item has
 * foil.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.client.screen.warpride.WarpRideRiderProxy;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class ReconElytraLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("cobblesafari",
                    "textures/entity/recon_elytra.png");

    private static final ResourceLocation FALLBACK_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/elytra.png");

    private final ElytraModel<T> elytraModel;
    private final ResourceLocation texture;

    public ReconElytraLayer(RenderLayerParent<T, M> renderLayerParent,
                             EntityModelSet entityModelSet) {
        super(renderLayerParent);
        this.elytraModel = new ElytraModel<>(entityModelSet.bakeLayer(ModelLayers.ELYTRA));
        // Resolved once per layer instance rather than on every frame, so render never queries the
        // resource manager.
        this.texture = Minecraft.getInstance().getResourceManager().getResource(TEXTURE).isPresent()
                ? TEXTURE : FALLBACK_TEXTURE;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        // Entities of type WarpRideRiderProxy must pass isFullSet; every other entity is checked
        // with canGlide instead.
        boolean gear = entity instanceof WarpRideRiderProxy
                ? ReconArmorLogic.isFullSet(entity)
                : ReconArmorLogic.canGlide(entity);

        // Both must hold: a gliding entity without the gear, or a geared entity that is not
        // fall-flying, gets no wings.
        if (!entity.isFallFlying() || !gear) return;

        poseStack.pushPose();
        // Shifts the wings 0.125 along z; the surrounding push and pop keep this offset out of
        // later layers.
        poseStack.translate(0.0F, 0.0F, 0.125F);

        // Copying the parent's shared model properties first keeps the wings consistent with the
        // body model before setupAnim poses them from the entity's motion.
        getParentModel().copyPropertiesTo(elytraModel);
        elytraModel.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // The glint follows the chest-slot item, so a foiled chest piece makes the wings shimmer.
        boolean hasFoil = entity.getItemBySlot(EquipmentSlot.CHEST).hasFoil();
        VertexConsumer vertexConsumer = ItemRenderer.getArmorFoilBuffer(
                buffer, RenderType.armorCutoutNoCull(texture), hasFoil);

        elytraModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
    }
}

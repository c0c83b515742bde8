/*
 * A render layer added to a humanoid renderer: each frame it checks the wearer's head slot and,
 * only when that slot holds the Nihilego hat item, hands the pose, buffers, light, stack and the
 * parent's humanoid model to UltraArmorModels to draw.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.init.ModItems;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the Nihilego hat on the head of whoever wears it; its armour-slot model is empty, so this layer is what shows.
 */
public class NihilegoHatLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    public NihilegoHatLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack head = entity.getItemBySlot(EquipmentSlot.HEAD);
        // Any other head item, or an empty slot, draws nothing here.
        if (head.is(ModItems.NIHILEGO_HAT)) {
            UltraArmorModels.renderNihilegoHat(poseStack, buffer, packedLight, head, getParentModel());
        }
    }
}

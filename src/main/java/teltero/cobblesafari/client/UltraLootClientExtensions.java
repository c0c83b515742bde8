/*
 * Wires Ultra Loot items into client rendering through two mod-bus events. The item-extension
 * event gives the Stakataka shield a custom item renderer that forwards every draw to
 * StakatakaShieldRenderer, and gives the Recon armor pieces and the Nihilego hat replacement armor
 * models. The layer event adds an elytra layer and a hat layer to each player skin renderer, and
 * the hat layer to every living renderer whose model is humanoid.
 */
package teltero.cobblesafari.client;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.client.renderer.NihilegoHatLayer;
import teltero.cobblesafari.client.renderer.ReconElytraLayer;
import teltero.cobblesafari.client.renderer.StakatakaShieldRenderer;
import teltero.cobblesafari.client.renderer.UltraArmorModels;
import teltero.cobblesafari.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "cobblesafari", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UltraLootClientExtensions {

    private UltraLootClientExtensions() {}

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created on the first getCustomRenderer call and then reused for every later call
            // from this extension.
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    // Built from the Minecraft instance's block entity dispatcher and entity
                    // models at the moment the renderer is first requested.
                    this.renderer = new BlockEntityWithoutLevelRenderer(
                            mc.getBlockEntityRenderDispatcher(),
                            mc.getEntityModels()) {
                        @Override
                        public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                                                 PoseStack poseStack, MultiBufferSource buffer,
                                                 int packedLight, int packedOverlay) {
                            // The display context is ignored, so hand, GUI and ground rendering
                            // all take this same path.
                            StakatakaShieldRenderer.render(stack, poseStack, buffer, packedLight, packedOverlay);
                        }
                    };
                }
                return this.renderer;
            }
        }, ModItems.STAKATAKA_SHIELD);

        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                // Checked first, so reconModelFor is never asked about the hat.
                if (stack.is(ModItems.NIHILEGO_HAT)) {
                    // The hat is drawn by NihilegoHatLayer, so the armor slot render draws nothing.
                    return UltraArmorModels.empty();
                }
                HumanoidModel<LivingEntity> model = UltraArmorModels.reconModelFor(stack);
                // A null from reconModelFor means no custom model for that stack, so the model the
                // game passed in is drawn unchanged.
                return model != null ? model : original;
            }
        }, ModItems.RECON_ARMOR_HELMET, ModItems.RECON_ARMOR_CHESTPLATE, ModItems.NIHILEGO_HAT);
    }

    /**
     * The layers are built against raw RenderLayerParent and LivingEntityRenderer types, so the
     * generic checks are suppressed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            // Skins whose renderer is missing or not a PlayerRenderer get no extra layers.
            if (!(renderer instanceof PlayerRenderer playerRenderer)) continue;
            // Added before the hat layer, so it sits earlier in the player renderer's layer list.
            playerRenderer.addLayer(new ReconElytraLayer<>((RenderLayerParent) playerRenderer,
                    event.getEntityModels()));
            playerRenderer.addLayer(new NihilegoHatLayer<>((RenderLayerParent) playerRenderer));
        }

        // The hat must track any humanoid mob wearing it, not just players.
        for (EntityType<?> type : event.getEntityTypes()) {
            // Renderers for every registered entity type are offered; addHatLayer filters out
            // those that cannot carry the hat.
            addHatLayer(event.getRenderer(type));
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addHatLayer(EntityRenderer<?> renderer) {
        // A null renderer, a non-living renderer, or a living one with a non-humanoid model fails
        // this test and gets nothing.
        if (renderer instanceof LivingEntityRenderer living
                && living.getModel() instanceof HumanoidModel) {
            living.addLayer(new NihilegoHatLayer(living));
        }
    }
}

/*
 * Renders the Stakataka shield item with the vanilla shield model and one of ten animated
 * textures. The static block fills the ACTIVE and IDLE texture tables once. render chooses the
 * table by whether the stack is resting in the current client level, wraps the animator's frame
 * into range, and draws the lazily baked model with glint when the stack has foil.
 * blockingProperty reports 1 only while an entity is using this very stack.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.client.StakatakaShieldAnimator;
import teltero.cobblesafari.item.ultraloot.StakatakaShieldItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class StakatakaShieldRenderer {

    private static final int FRAMES = 10;
    private static final ResourceLocation[] ACTIVE = new ResourceLocation[FRAMES];
    private static final ResourceLocation[] IDLE = new ResourceLocation[FRAMES];
    /**
     * Baked on first use instead of in the static block; every later render reuses the same
     * instance.
     */
    private static ShieldModel model;

    static {
        for (int i = 0; i < FRAMES; i++) {
            ACTIVE[i] = texture("stakataka_shield_" + i);
            IDLE[i] = texture("stakataka_shield_" + i + "_idle");
        }
    }

    private StakatakaShieldRenderer() {
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari",
                "textures/entity/stakataka_shield/" + name + ".png");
    }

    private static ShieldModel model() {
        if (model == null) {
            model = new ShieldModel(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.SHIELD));
        }
        return model;
    }

    public static void render(ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource,
                              int packedLight, int packedOverlay) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded the shield always shows the active textures.
        boolean resting = level != null && StakatakaShieldItem.isResting(stack, level);
        // floorMod keeps any counter value in 0..9, negatives included: 23 gives 3 and -3 gives 7.
        int frame = Math.floorMod(StakatakaShieldAnimator.frame(stack), FRAMES);
        ResourceLocation texture = resting ? IDLE[frame] : ACTIVE[frame];
        ShieldModel shield = model();

        poseStack.pushPose();
        // Flips the y and z axes before drawing the shield; push and pop confine the flip to this
        // draw.
        poseStack.scale(1.0F, -1.0F, -1.0F);
        VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(bufferSource, shield.renderType(texture), true, stack.hasFoil());
        shield.renderToBuffer(poseStack, consumer, packedLight, packedOverlay);
        poseStack.popPose();
    }

    public static float blockingProperty(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        // Compares stacks by identity, so an equal but distinct stack gives 0.
        return entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F;
    }
}

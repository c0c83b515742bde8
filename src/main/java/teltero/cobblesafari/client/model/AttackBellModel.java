/*
 * Defines the bell's geometry as a model layer and draws it as a single part. createBodyLayer
 * builds the mesh registered under LAYER_LOCATION. The constructor takes the baked root and keeps
 * its "bell" child, so the child's name must match in both places. Rendering hands the whole bell
 * to that part in one call.
 */
package teltero.cobblesafari.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The boss's bell: a bell body over a wider lip, standing on the model's base (24 pixels below its root, as entity
 * models stand).
 */
public class AttackBellModel extends Model {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("cobblesafari", "attack_bell"), "main");

    private final ModelPart bell;

    public AttackBellModel(ModelPart root) {
        // Cutout with no back-face culling, for whatever texture the caller binds.
        super(RenderType::entityCutoutNoCull);
        this.bell = root.getChild("bell");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The body spans y -9 to -2 and the lip -2 to 0, relative to the part placed at y 24, so
        // the lip rests on the base and the bell stands 9 pixels tall.
        mesh.getRoot().addOrReplaceChild("bell", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0F, -9.0F, -3.0F, 6.0F, 7.0F, 6.0F)
                        .texOffs(0, 13).addBox(-4.0F, -2.0F, -4.0F, 8.0F, 2.0F, 8.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The body's unwrap at (0,0) is 24 by 13 and the lip's at (0,13) is 32 by 10, so both fit
        // a 32 by 32 texture.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        bell.render(poseStack, consumer, packedLight, packedOverlay, color);
    }
}

/*
 * Builds the models for the ultra armor pieces and the Nihilego hat, plus an empty humanoid model,
 * baking each one on first request and keeping it in a static field for reuse. The recon pieces
 * start from a humanoid mesh inflated by one pixel. Their extra boxes are written in plain head or
 * body coordinates, and Reference moves them out onto that inflated surface. To draw, callers take
 * a model, call prepare so only the slot's parts show, and then render it. renderNihilegoHat does
 * all three steps itself, copying the wearer's pose first.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.init.ModItems;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Models and textures for the ultra armor pieces. */
public final class UltraArmorModels {

    /**
     * Must match ARMOR_INFLATE_PX, because Reference.scale assumes each part grew by exactly this
     * much on every side.
     */
    private static final CubeDeformation ARMOR_INFLATE = new CubeDeformation(1.0F);
    /** Inflation of the Nihilego dome overlay box, slightly outside the dome itself. */
    private static final CubeDeformation DOME_OVERLAY_INFLATE = new CubeDeformation(1.25F);

    private static final String HEAD = "head";
    private static final String HAT = "hat";
    private static final String BODY = "body";

    /**
     * HumanoidModel looks up each of these children by name when it is built, so empty() has to
     * supply every one of them, even with no cubes.
     */
    private static final String[] HUMANOID_PARTS = {HEAD, HAT, BODY, "right_arm", "left_arm", "right_leg", "left_leg"};

    /**
     * Every tentacle pivots here, one pixel below the dome's pivot.
     */
    private static final float NIHILEGO_TENTACLE_Y = -6.0F;
    /** Vertical pivot of the Nihilego hat's dome, one pixel above the tentacle pivot. */
    private static final float NIHILEGO_DOME_Y = -7.0F;

    public static final ResourceLocation RECON_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/models/armor/recon_armor_layer_1.png");
    public static final ResourceLocation NIHILEGO_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/models/armor/nihilego_hat_layer_1.png");

    /**
     * These caches stay null until the first request for their model, then hold the baked model
     * from then on.
     */
    private static HumanoidModel<LivingEntity> reconHelmet;
    private static HumanoidModel<LivingEntity> reconChestplate;
    private static HumanoidModel<LivingEntity> nihilegoHat;
    private static HumanoidModel<LivingEntity> empty;
    /**
     * The per-side growth used by Reference.scale. Keep it equal to the 1.0 of ARMOR_INFLATE.
     */
    private static final float ARMOR_INFLATE_PX = 1.0F;

    private UltraArmorModels() {
    }

    /**
     * Chooses by item identity and returns null for any item other than the two recon pieces.
     */
    @Nullable
    public static HumanoidModel<LivingEntity> reconModelFor(ItemStack stack) {
        Item item = stack.getItem();
        if (item == ModItems.RECON_ARMOR_HELMET) {
            if (reconHelmet == null) {
                reconHelmet = new HumanoidModel<>(createReconHelmet().bakeRoot());
            }
            return reconHelmet;
        }
        if (item == ModItems.RECON_ARMOR_CHESTPLATE) {
            if (reconChestplate == null) {
                reconChestplate = new HumanoidModel<>(createReconChestplate().bakeRoot());
            }
            return reconChestplate;
        }
        return null;
    }

    /** A humanoid model whose parts have no cubes. */
    public static HumanoidModel<LivingEntity> empty() {
        // Built once. The 16x16 texture size has no effect because no part has a cube.
        if (empty == null) {
            MeshDefinition mesh = new MeshDefinition();
            for (String part : HUMANOID_PARTS) {
                mesh.getRoot().addOrReplaceChild(part, CubeListBuilder.create(), PartPose.ZERO);
            }
            empty = new HumanoidModel<>(LayerDefinition.create(mesh, 16, 16).bakeRoot());
        }
        return empty;
    }

    /** Hide everything but the parts the piece in the given slot draws. */
    public static void prepare(HumanoidModel<LivingEntity> model, EquipmentSlot slot) {
        // Hides everything first, so a slot other than HEAD or CHEST leaves the whole model
        // hidden.
        model.setAllVisible(false);
        if (slot == EquipmentSlot.HEAD) {
            model.head.visible = true;
        } else if (slot == EquipmentSlot.CHEST) {
            model.body.visible = true;
            model.rightArm.visible = true;
            model.leftArm.visible = true;
        }
    }

    /** Render the Nihilego hat on the head, posed like the parent model. */
    public static void renderNihilegoHat(PoseStack poseStack, MultiBufferSource buffer, int light,
                                          ItemStack stack, HumanoidModel<?> parent) {
        // Baked once, then re-posed on every call.
        if (nihilegoHat == null) {
            nihilegoHat = new HumanoidModel<>(createNihilegoHat().bakeRoot());
        }
        ((HumanoidModel<LivingEntity>) parent).copyPropertiesTo(nihilegoHat);
        // Runs after the pose copy, so the head is the only part left visible when the model is
        // drawn.
        prepare(nihilegoHat, EquipmentSlot.HEAD);
        // Uses a translucent render type for the hat texture, and the foil buffer adds the
        // enchantment glint only when the stack has foil.
        VertexConsumer consumer = ItemRenderer.getArmorFoilBuffer(
            buffer, RenderType.entityTranslucent(NIHILEGO_TEXTURE), stack.hasFoil());
        nihilegoHat.renderToBuffer(poseStack, consumer, light, OverlayTexture.NO_OVERLAY);
    }

    /**
     * For example, 180 degrees gives about 3.1416.
     */
    private static float rad(float degrees) {
        return degrees * ((float) Math.PI / 180F);
    }

    /**
     * Starts from the vanilla humanoid mesh with every part inflated by one pixel. The hat is
     * replaced by an empty part so that layer draws nothing.
     */
    private static MeshDefinition armorMesh() {
        MeshDefinition mesh = HumanoidModel.createMesh(ARMOR_INFLATE, 0.0F);
        CubeListBuilder none = CubeListBuilder.create();
        mesh.getRoot().addOrReplaceChild(HAT, none, PartPose.ZERO);
        return mesh;
    }

    /**
     * Build boxes on the armor's own surface.
     * <p>
     * Boxes are given in vanilla part units and remapped from the vanilla part's extent to the
     * inflated armor's: positions are scaled about the part's centre and the boxes are inflated
     * by the same factor.
     */
    private record Reference(float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ) {

        /**
         * The inflated extent is size plus one pixel on each side. For example, the head's 8
         * becomes 10, a factor of 1.25, and the body's depth of 4 becomes 6, a factor of 1.5.
         */
        float scale(float size) {
            return (size + 2.0F * ARMOR_INFLATE_PX) / size;
        }

        /**
         * For example, HEAD_BOX with x = -5 and w = 1: the part centre is 0 and k is 1.25, so the
         * box centre moves from -4.5 to -5.625. The box is then laid from -6.125 to -5.125 and
         * grown by 0.125 on each side, covering -6.25 to -5.0, which is the vanilla span -5 to -4
         * scaled about the centre.
         */
        void addFitted(CubeListBuilder builder, int u, int v,
                       float x, float y, float z, float w, float h, float d) {
            float kx = scale(sizeX);
            float ky = scale(sizeY);
            float kz = scale(sizeZ);
            // The centre of the vanilla part, which stays fixed while scaling.
            float cx = minX + sizeX / 2.0F;
            float cy = minY + sizeY / 2.0F;
            float cz = minZ + sizeZ / 2.0F;
            // The box keeps its own w, h and d. Only its centre is pushed away from the part
            // centre by the scale factor.
            float centreX = cx + (x + w / 2.0F - cx) * kx;
            float centreY = cy + (y + h / 2.0F - cy) * ky;
            float centreZ = cz + (z + d / 2.0F - cz) * kz;
            // This per-axis growth brings each size up to size times k, so the box scales along
            // with its position.
            builder.texOffs(u, v).addBox(
                centreX - w / 2.0F, centreY - h / 2.0F, centreZ - d / 2.0F,
                w, h, d,
                new CubeDeformation(w * (kx - 1.0F) / 2.0F, h * (ky - 1.0F) / 2.0F, d * (kz - 1.0F) / 2.0F));
        }
    }

    /** Vanilla humanoid extents. */
    private static final Reference HEAD_BOX = new Reference(-4, -8, -4, 8, 8, 8);

    private static final Reference BODY_BOX = new Reference(-4, 0, -2, 8, 12, 4);

    /**
     * Texture size 64x32.
     */
    static LayerDefinition createReconHelmet() {
        MeshDefinition mesh = armorMesh();
        PartDefinition head = mesh.getRoot().getChild(HEAD);
        CubeListBuilder extras = CubeListBuilder.create();
        // Extra helmet boxes, in vanilla head pixels.
        HEAD_BOX.addFitted(extras, 32, 10, -4.0F, -8.0F, 4.0F, 8.0F, 3.0F, 3.0F);
        // Two boxes mirrored about x = 0, one on each side of the head.
        HEAD_BOX.addFitted(extras, 0, 4, -5.0F, -5.0F, -2.0F, 1.0F, 2.0F, 2.0F);
        HEAD_BOX.addFitted(extras, 0, 4, 4.0F, -5.0F, -2.0F, 1.0F, 2.0F, 2.0F);
        HEAD_BOX.addFitted(extras, 50, 11, -3.0F, -7.0F, -5.0F, 6.0F, 1.0F, 1.0F);
        HEAD_BOX.addFitted(extras, 44, 0, 2.0F, -9.0F, -3.0F, 1.0F, 1.0F, 9.0F);
        HEAD_BOX.addFitted(extras, 44, 0, -3.0F, -9.0F, -3.0F, 1.0F, 1.0F, 9.0F);
        // Added with a zero pose under the head, so the extras turn and move with it.
        head.addOrReplaceChild("recon_extras", extras, PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * Every backpack box starts at z 2 or more, which is the body box's +z face, so the backpack
     * sits on that face once fitted.
     */
    static LayerDefinition createReconChestplate() {
        MeshDefinition mesh = armorMesh();
        PartDefinition body = mesh.getRoot().getChild(BODY);
        CubeListBuilder backpack = CubeListBuilder.create();
        // Backpack boxes, in vanilla body pixels.
        BODY_BOX.addFitted(backpack, 24, 0, -3.0F, 1.0F, 2.0F, 6.0F, 5.0F, 3.0F);
        BODY_BOX.addFitted(backpack, 54, 15, -2.0F, 6.0F, 2.0F, 4.0F, 4.0F, 1.0F);
        BODY_BOX.addFitted(backpack, 42, 0, -2.0F, 9.0F, 3.0F, 4.0F, 1.0F, 2.0F);
        BODY_BOX.addFitted(backpack, 54, 27, -1.5F, 6.0F, 2.5F, 3.0F, 3.0F, 2.0F);
        BODY_BOX.addFitted(backpack, 0, 0, 2.0F, 6.0F, 2.0F, 1.0F, 2.0F, 1.0F);
        BODY_BOX.addFitted(backpack, 42, 6, -2.0F, 0.0F, 2.0F, 4.0F, 1.0F, 2.0F);
        BODY_BOX.addFitted(backpack, 0, 0, -3.0F, 6.0F, 2.0F, 1.0F, 2.0F, 1.0F);
        BODY_BOX.addFitted(backpack, 43, 1, -1.6F, 6.0F, 2.5F, 3.0F, 3.0F, 2.0F);
        // Added with a zero pose under the body, so the backpack follows the body's pose.
        body.addOrReplaceChild("recon_backpack", backpack, PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Per tentacle: x, y and z rotation in degrees, and whether the cube is mirrored (non-zero). */
    private static final float[][] NIHILEGO_TENTACLES = {
        {0, 0, 0, 0},
        {-2.5f, -12.5f, 0, 0},
        {-5, -25, 0, 0},
        {-2.5f, -37.5f, 0, 0},
        {0, -50, 0, 0},
        {2.5f, -62.5f, 0, 0},
        {5, -75, 0, 0},
        {2.5f, -87.5f, 0, 0},
        {0, -100, 0, 0},
        {-177.5f, -17.5f, 180, 0},
        {-180, -30, 180, 0},
        {177.5f, -42.5f, -180, 0},
        {175, -55, -180, 0},
        {177.5f, -67.5f, -180, 0},
        {-180, -80, 180, 0},
        {177.5f, 67.5f, 180, 1},
        {175, 55, 180, 1},
        {177.5f, 42.5f, 180, 1},
        {-180, 30, -180, 1},
        {-177.5f, 17.5f, -180, 1},
        {0, 100, 0, 1},
        {2.5f, 87.5f, 0, 1},
        {5, 75, 0, 1},
        {2.5f, 62.5f, 0, 1},
        {0, 50, 0, 1},
        {-2.5f, 37.5f, 0, 1},
        {-5, 25, 0, 1},
        {-2.5f, 12.5f, 0, 1},
        {-180, 80, -180, 1},
    };

    /**
     * This mesh is not inflated. The dome boxes carry their own inflation, and the tentacles have
     * none.
     */
    static LayerDefinition createNihilegoHat() {
        MeshDefinition mesh = HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F);
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild(HAT, CubeListBuilder.create(), PartPose.ZERO);
        // Replaces the head with an empty part, so no head cube is drawn. The dome, its overlay
        // and the tentacles hang off it as children.
        PartDefinition head = root.addOrReplaceChild(HEAD, CubeListBuilder.create(), PartPose.ZERO);
        // The dome on top of the head.
        head.addOrReplaceChild("dome",
            CubeListBuilder.create().texOffs(0, 34)
                .addBox(-8.0F, -6.0F, -1.0F, 9.0F, 6.0F, 9.0F, ARMOR_INFLATE),
            PartPose.offset(3.5F, NIHILEGO_DOME_Y, -3.5F));
        // The same dome box at a larger inflate: 0.25 px outside the dome.
        head.addOrReplaceChild("dome_overlay",
            CubeListBuilder.create().texOffs(0, 49)
                .addBox(-8.0F, -6.0F, -1.0F, 9.0F, 6.0F, 9.0F, DOME_OVERLAY_INFLATE),
            PartPose.offset(3.5F, NIHILEGO_DOME_Y, -3.5F));
        // front
        head.addOrReplaceChild("tentacle_front",
            CubeListBuilder.create().texOffs(20, 0).addBox(-2.0F, -1.0F, 0.0F, 3.0F, 1.0F, 8.0F),
            PartPose.offsetAndRotation(-0.5F, NIHILEGO_TENTACLE_Y, 0.0F, rad(-175.0F), 0.0F, rad(180.0F)));
        // Adds one child per row, named tentacle_0 onward. All of them share the same pivot and
        // box, so only their rotations differ.
        for (int i = 0; i < NIHILEGO_TENTACLES.length; i++) {
            float[] t = NIHILEGO_TENTACLES[i];
            CubeListBuilder cube = CubeListBuilder.create().texOffs(0, 0);
            // Uses a new builder for each row, so mirroring one tentacle's texture never carries
            // over to the next.
            if (t[3] != 0) {
                cube.mirror();
            }
            // The 2x1x8 box runs eight pixels along +z from the pivot, and the row's rotation
            // swings it outward.
            head.addOrReplaceChild("tentacle_" + i, cube.addBox(-1.0F, -1.0F, 0.0F, 2.0F, 1.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, NIHILEGO_TENTACLE_Y, 0.0F, rad(t[0]), rad(t[1]), rad(t[2])));
        }
        // 64x64 so the dome at v 34 and its overlay at v 49 fit on the texture.
        return LayerDefinition.create(mesh, 64, 64);
    }
}

/*
 * Drives the ultra loot items on the client after a player joins a test server: the shield's
 * animation frames, the recon armour's gliding trail, and the armour models and item properties.
 * join() clears leftover particles before returning the local player. tick() advances the client
 * by whole ticks, so frame and particle checks count from a known start. shieldTexture() finds
 * which texture the shield's custom renderer chose by recording one draw.
 */
package teltero.cobblesafari.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.renderer.Recorder;
import teltero.cobblesafari.init.ModComponents;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;
import teltero.cobblesafari.item.ultraloot.UltraCanonItem;

class UltraLootClientTest {
    @TempDir
    Path gameDir;

    private LocalPlayer join() {
        ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        // Clearing particles after the join is what lets the trail test expect an empty engine
        // before gliding.
        Minecraft.getInstance().particleEngine.clearParticles();
        return Minecraft.getInstance().player;
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) Minecraft.getInstance().tick();
    }

    /** The texture the shield's built-in renderer draws the stack with. */
    private static String shieldTexture(ItemStack stack) {
        Recorder drawn = new Recorder();
        // Recorder collects vertices by render type name, and only the first name is read, so a
        // single draw type is expected.
        IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, ItemDisplayContext.FIXED, new PoseStack(), drawn,
                0xF000F0, OverlayTexture.NO_OVERLAY);
        String type = drawn.vertices.keySet().iterator().next();
        // The name ends in the texture path followed by ".png]", so cutting from after the last
        // slash to before that suffix leaves the bare texture name, for example
        // "stakataka_shield_2".
        return type.substring(type.lastIndexOf('/') + 1, type.length() - ".png]".length());
    }

    @Test
    void aHeldShieldWakesAfterTenSecondsAndNodsOffOnceLetGo() {
        LocalPlayer player = join();
        ItemStack shield = new ItemStack(ModItems.STAKATAKA_SHIELD);
        player.setItemInHand(InteractionHand.MAIN_HAND, shield);

        // Held for 199 ticks, the shield still shows frame 0; the 200th tick, ten seconds at 20
        // ticks per second, wakes it to frame 1.
        tick(199);
        assertEquals("stakataka_shield_0", shieldTexture(shield));
        tick(1);
        assertEquals("stakataka_shield_1", shieldTexture(shield));
        // Once awake, it steps one frame every three ticks until it reaches frame 3.
        tick(3);
        assertEquals("stakataka_shield_2", shieldTexture(shield));
        tick(3);
        assertEquals("stakataka_shield_3", shieldTexture(shield));
        // Setting a recharge-until value on the stack switches it to the idle texture of the same
        // frame.
        shield.set(ModComponents.SHIELD_RECHARGE_UNTIL, 100L);
        assertEquals("stakataka_shield_3_idle", shieldTexture(shield), "a recharging shield shows its idle frames");

        // Once let go it steps back down, reaching frame 2 after one tick and frame 0 six ticks
        // later.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
        assertEquals("stakataka_shield_2_idle", shieldTexture(shield));
        tick(6);
        assertEquals("stakataka_shield_0_idle", shieldTexture(shield));
    }

    @Test
    void aGlidingReconWearerTrailsSparksAndSmokeFromItsNozzleAndWingtips() {
        LocalPlayer player = join();
        // The full recon set is worn and the client elytra switch is turned on, yet no trail
        // appears until gliding starts.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            Item piece = switch (slot) {
                case HEAD -> ModItems.RECON_ARMOR_HELMET;
                case CHEST -> ModItems.RECON_ARMOR_CHESTPLATE;
                case LEGS -> ModItems.RECON_ARMOR_LEGGINGS;
                default -> ModItems.RECON_ARMOR_BOOTS;
            };
            player.setItemSlot(slot, new ItemStack(piece));
        }
        ReconArmorLogic.setClientElytraEnabled(true);
        tick(1);
        assertTrue(Minecraft.getInstance().particleEngine.particles().isEmpty(), "no trail before gliding");

        player.startFallFlying();
        tick(1);
        // One tick of gliding spawns three pairs of a firework spark and a smoke puff: the nozzle
        // pair first, then one pair at each wingtip.
        List<ParticleEngine.Simple> trail = Minecraft.getInstance().particleEngine.particles().stream().map(ParticleEngine.Simple.class::cast).toList();
        assertEquals(List.of(ParticleTypes.FIREWORK, ParticleTypes.SMOKE, ParticleTypes.FIREWORK, ParticleTypes.SMOKE, ParticleTypes.FIREWORK,
                ParticleTypes.SMOKE), trail.stream().map(p -> p.options).toList());
        // Looking south (+z): the nozzle sits 0.4 up and 0.35 back, untinted; the wingtips 1.2 to either side, blue.
        assertArrayEquals(new double[] {0.0, 0.4, -0.35}, new double[] {trail.get(0).x(), trail.get(0).y(), trail.get(0).z()}, 1e-9);
        assertArrayEquals(new float[] {1.0F, 1.0F, 1.0F}, trail.get(0).color());
        assertEquals(1.2, Math.abs(trail.get(2).x()), 1e-9);
        // The two wingtips are mirrored, at plus and minus 1.2 on x.
        assertEquals(-trail.get(2).x(), trail.get(4).x(), 1e-9);
        assertArrayEquals(UltraLootClientTicker.WING_TRAIL_RGB, trail.get(3).color());
        // The switch is set through a static call, so it is turned off again before the test ends.
        ReconArmorLogic.setClientElytraEnabled(false);
    }

    @Test
    void theArmourModelAndPropertiesFollowTheStack() {
        LocalPlayer player = join();
        // A plain humanoid model built from the standard mesh is passed to each extension as the
        // model it would otherwise use.
        HumanoidModel<?> original = new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64).bakeRoot());
        ItemStack helmet = new ItemStack(ModItems.RECON_ARMOR_HELMET);
        HumanoidModel<?> recon = IClientItemExtensions.of(helmet).getHumanoidArmorModel(player, helmet, EquipmentSlot.HEAD, original);
        List<ModelPart.Cube> extras = recon.head.getChild("recon_extras").cubes();
        // The helmet adds six boxes under a recon_extras child of the head.
        assertEquals(6, extras.size());
        // The first box, 3 deep at z 4 on the bare head, fitted to the inflated helmet: z 5 to 8.75.
        assertEquals(5.0F, extras.getFirst().minZ(), 1e-5F);
        assertEquals(8.75F, extras.getFirst().maxZ(), 1e-5F);
        ItemStack chest = new ItemStack(ModItems.RECON_ARMOR_CHESTPLATE);
        // The chestplate adds eight boxes to the body under recon_backpack.
        assertEquals(8, IClientItemExtensions.of(chest).getHumanoidArmorModel(player, chest, EquipmentSlot.CHEST, original)
                .body.getChild("recon_backpack").cubes().size());
        ItemStack hat = new ItemStack(ModItems.NIHILEGO_HAT);
        HumanoidModel<?> empty = IClientItemExtensions.of(hat).getHumanoidArmorModel(player, hat, EquipmentSlot.HEAD, original);
        assertTrue(empty.head.cubes().isEmpty() && empty.body.cubes().isEmpty(), "the hat's own layer draws it");
        ItemStack legs = new ItemStack(ModItems.RECON_ARMOR_LEGGINGS);
        // The leggings add nothing and hand back the very model they were given.
        assertSame(original, IClientItemExtensions.of(legs).getHumanoidArmorModel(player, legs, EquipmentSlot.LEGS, original));

        ItemStack shield = new ItemStack(ModItems.STAKATAKA_SHIELD);
        player.setItemInHand(InteractionHand.MAIN_HAND, shield);
        // The blocking property reads 1 only while the player is using this exact stack.
        var blocking = ItemProperties.getProperty(shield, CobbleSafariClient.BLOCKING);
        assertEquals(0.0F, blocking.call(shield, Minecraft.getInstance().level, player, 0));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertEquals(1.0F, blocking.call(shield, Minecraft.getInstance().level, player, 0));
        assertEquals(0.0F, blocking.call(shield.copy(), Minecraft.getInstance().level, player, 0), "only the very stack in use");

        // A canon built directly, with no charged projectiles, reads as empty (1); loading one
        // arrow brings the value to 0.
        ItemStack canon = new ItemStack(new UltraCanonItem(new Item.Properties(), ModItems.POIPOLE_ARROW, (level, user) -> null, 2.0F, "canon"));
        assertEquals(1.0F, UltraLootItemProperties.canonEmpty(canon, null, null, 0));
        canon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(new ItemStack(ModItems.POIPOLE_ARROW)));
        assertEquals(0.0F, UltraLootItemProperties.canonEmpty(canon, null, null, 0));
    }
}

/*
 * Checks the Warp Ride screen's drawing on a client joined to a test server. The first test opens
 * a ride and ticks the server until the client state reaches the riding phase. It then renders two
 * frames through a GuiGraphics whose buffers record each render type's vertices and the projection
 * that was current when the type's buffer was requested. The second test calls WarpRideRenderer's
 * depth helpers on a hand-filled WarpRideClientState and checks scale and opacity at chosen
 * depths.
 */
package teltero.cobblesafari.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.renderer.Recorder;
import teltero.cobblesafari.client.screen.warpride.WarpRideClientState;
import teltero.cobblesafari.client.screen.warpride.WarpRideCloudTextures;
import teltero.cobblesafari.client.screen.warpride.WarpRideRenderer;
import teltero.cobblesafari.client.screen.warpride.WarpRideScreen;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.warpride.WarpRideManager;

class WarpRideSceneTest {
    /**
     * Render type name of the trail, as RenderType.toString gives it; it is the key into both the
     * projection map and the recorded vertices.
     */
    private static final String TRAIL = "entity_translucent[minecraft:textures/atlas/particles.png]";

    @TempDir
    Path gameDir;

    @Test
    void aRideFrameDrawsTheBackdropFlatThenTheRidersTrailInTheCorridorsPerspective() throws InterruptedException {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        WarpRideTutorialSavedData.get(server).markSeen(alex.getUUID());
        Minecraft client = Minecraft.getInstance();
        Map<EquipmentSlot, Item> recon = Map.of(EquipmentSlot.HEAD, ModItems.RECON_ARMOR_HELMET, EquipmentSlot.CHEST, ModItems.RECON_ARMOR_CHESTPLATE,
                EquipmentSlot.LEGS, ModItems.RECON_ARMOR_LEGGINGS, EquipmentSlot.FEET, ModItems.RECON_ARMOR_BOOTS);
        // The full recon set goes on the client-side player, whose armour the first frame copies
        // onto the rider.
        recon.forEach((slot, item) -> client.player.setItemSlot(slot, new ItemStack(item)));

        WarpRideManager.open(alex, null);
        WarpRideScreen screen = (WarpRideScreen) client.screen;
        // Shown, the ride has its clouds: a tiling 256 px wall and a 512 px ring, generated as no pack ships them.
        assertEquals(256, ((DynamicTexture) client.getTextureManager().getTexture(WarpRideCloudTextures.wall())).getPixels().getWidth());
        assertEquals(512, ((DynamicTexture) client.getTextureManager().getTexture(WarpRideCloudTextures.ring())).getPixels().getWidth());
        // At most 200 server ticks are run, stopping as soon as the client state reports
        // PHASE_RIDING.
        for (int i = 0; i < 200 && screen.state().phase != WarpRideClientState.PHASE_RIDING; i++) {
            server.tickServer();
        }

        // What is drawn, by render type, with the projection it was drawn under.
        Recorder drawn = new Recorder();
        Map<String, Matrix4f> projections = new HashMap<>();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource() {
            @Override
            public VertexConsumer getBuffer(RenderType type) {
                // The projection is copied so that later changes to RenderSystem's matrix do not
                // change the recorded value; a later request for the same type overwrites the
                // entry.
                projections.put(type.toString(), new Matrix4f(RenderSystem.getProjectionMatrix()));
                return drawn.getBuffer(type);
            }
        };
        // Only bufferSource is overridden, so the screen's drawing through this GuiGraphics
        // reaches the recording buffers.
        GuiGraphics graphics = new GuiGraphics() {
            @Override
            public MultiBufferSource.BufferSource bufferSource() {
                return buffers;
            }
        };
        // A 480 by 270 orthographic projection stands in for the GUI. It is made current before
        // rendering, so the test can see which draws keep it and whether it is restored
        // afterwards.
        Matrix4f gui = new Matrix4f().setOrtho(0, 480, 270, 0, 1000, 21000);
        RenderSystem.setProjectionMatrix(gui, VertexSorting.DISTANCE_TO_ORIGIN);
        // The first frame dresses the rider in the player's armour; by the next, a full recon set has left its trail.
        screen.render(graphics, 0, 0, 0.5F);
        // The 60 ms pause is longer than the 50 ms emission step, so the second frame has trail
        // particles to draw.
        Thread.sleep(60);
        screen.render(graphics, 0, 0, 0.5F);

        // The sky and its glows are drawn flat.
        assertEquals(gui, projections.get("cobblesafari_warpride_translucent"));
        assertTrue(drawn.count("cobblesafari_warpride_additive") > 0);
        // The trail in the corridor: the window's 1080 px show the canvas' height at the focal length of 771 px.
        Matrix4f corridor = new Matrix4f().setPerspective(2.0F * (float) Math.atan(540.0F / 771.0F), 1920.0F / 1080.0F, 1.0F, 20000.0F);
        assertTrue(corridor.equals(projections.get(TRAIL), 1e-5F), "drawn under " + projections.get(TRAIL));
        // Each 50 ms, three emitters put out a spark and a smoke puff each, at the rider's plane (771 px deep), by the
        // rider below the centre.
        List<float[]> trail = drawn.vertices.get(TRAIL);
        // Each particle is a four-vertex quad and each emission gives six particles (three
        // emitters, a spark and a smoke puff each), so the count is a non-zero multiple of 24.
        assertTrue(trail.size() >= 6 * 4 && trail.size() % (6 * 4) == 0, trail.size() + " vertices");
        // Within 1 unit, the first vertex's z lies on the rider plane 771 px in front of the
        // camera.
        assertEquals(-771.0F, trail.getFirst()[2], 1.0F);
        // Every vertex has negative y, so it lies below the centre, but stays above minus the
        // rider's radius.
        assertTrue(trail.stream().allMatch(v -> v[1] < 0.0F && v[1] > -WarpRideRenderer.riderRadius(screen.state())));
        // The frame gives the screen back its projection and model-view.
        assertEquals(gui, RenderSystem.getProjectionMatrix());
        assertEquals(new Matrix4f(), RenderSystem.getModelViewStack());
    }

    @Test
    void depthsShrinkWithDistanceAndFadeAtBothEndsOfTheCorridor() {
        WarpRideClientState state = new WarpRideClientState();
        state.projectionK = 9.0;
        state.visibleDepthLy = 40.0;
        state.waveSpacingLy = 16.0;
        state.fifthPlaneDepth = -8.0;
        state.flyPastMaxScale = 2.5;
        // With projectionK 9, the expected scales fit k / (k + depth): 9/9 = 1 at depth 0, 9/18 =
        // 0.5 at 9, and 9/5 = 1.8 at -4. At -8 the raw 9/1 = 9 is capped at 2.5.
        assertEquals(1.0, WarpRideRenderer.depthScale(state, 0.0));
        assertEquals(0.5, WarpRideRenderer.depthScale(state, 9.0));
        // Past the rider things grow, up to the fly-past cap, which also holds past the camera.
        assertEquals(1.8, WarpRideRenderer.depthScale(state, -4.0), 1e-9);
        assertEquals(2.5, WarpRideRenderer.depthScale(state, -8.0));
        assertEquals(2.5, WarpRideRenderer.depthScale(state, -12.0));
        // Fading in over the last wave spacing before the visible depth, out towards the fifth plane.
        assertEquals(0.0, WarpRideRenderer.opacity(state, 40.0));
        assertEquals(0.5, WarpRideRenderer.opacity(state, 32.0));
        assertEquals(1.0, WarpRideRenderer.opacity(state, 24.0));
        assertEquals(0.5, WarpRideRenderer.opacity(state, -4.0));
        assertEquals(0.0, WarpRideRenderer.opacity(state, -8.0));
    }
}

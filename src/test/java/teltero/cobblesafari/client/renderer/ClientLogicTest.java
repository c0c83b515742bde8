/*
 * Covers client logic around the renderers. This includes the wormhole tint cache and the dungeon
 * portal's layered vortex, the floating ball's motion formulas, and statue clock seeking and
 * particle emission. It also covers the hyperspace sky texture built from a server payload. Tests
 * start a client world and write resource pack images into the temp game directory, then reload
 * the packs before asking for textures, because the tint cache reads frames from the loaded
 * resources. Particle checks count ParticleStorm instances in the engine, with ticks in between so
 * that ended storms are removed.
 */
package teltero.cobblesafari.client.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.cobblemon.mod.common.api.snowstorm.BedrockParticleEffect;
import com.cobblemon.mod.common.client.particle.ParticleStorm;
import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockParticleKeyframe;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.block.pokestatue.CreativeStatueBlockEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.network.HyperspaceSkyMapPayload;

class ClientLogicTest {
    @TempDir
    Path gameDir;

    @Test
    void theMegalopolisVortexTintsAndStacksItsFramesFromTheResourcePacks() throws IOException {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        Path textures = gameDir.resolve("resourcepacks/test/assets/cobblesafari/textures/block");
        Files.createDirectories(textures);
        // Fourteen 2×2 frames, each with one grey pixel at (0, 0) and the rest transparent,
        // matching the 14 frames the stack expects.
        for (int i = 0; i < 14; i++) {
            BufferedImage frame = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
            frame.setRGB(0, 0, 0xFF808080);
            ImageIO.write(frame, "png", textures.resolve("ultramegalopolis_portal_" + i + ".png").toFile());
        }
        // Packs must be reloaded so that the tint cache can see the new frames.
        Minecraft.getInstance().reloadResourcePacks();

        ResourceLocation frame = ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/block/ultramegalopolis_portal_0.png");
        ResourceLocation tinted = UltraWormholeTintCache.tinted(frame, 0x3366FF);
        // The tinted id encodes the tint as lowercase hex, followed by the original namespace and
        // path, under warptint.
        assertEquals("cobblesafari:warptint/3366ff/cobblesafari/textures/block/ultramegalopolis_portal_0.png", tinted.toString());
        NativeImage pixels = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(tinted)).getPixels();
        // Grey 128 keeps its alpha and takes the tint's colour up to white in proportion: (153, 179, 255), packed ABGR.
        assertEquals(0xFFFFB399, pixels.getPixelRGBA(0, 0));
        assertEquals(0, pixels.getPixelRGBA(1, 1), "a transparent pixel stays as it is");
        // A tint of -1 returns the very same location, and so does a texture that cannot be
        // loaded.
        assertSame(frame, UltraWormholeTintCache.tinted(frame, -1));
        ResourceLocation missing = ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/block/none.png");
        assertSame(missing, UltraWormholeTintCache.tinted(missing, 0x3366FF));
        // stack yields null when the set's frames cannot be loaded.
        assertNull(UltraWormholeTintCache.stack(UltraWormholeVortex.WORMHOLE, -1), "the wormhole's frames are not in the packs");

        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlockAndUpdate(pos, ModBlocks.DUNGEON_PORTAL.defaultBlockState());
        DungeonPortalBlockEntity portal = (DungeonPortalBlockEntity) world.level.getBlockEntity(pos);
        portal.open(UUID.randomUUID(), 0, 200, "dungeon_megalopolis", false);
        Recorder drawn = new Recorder();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(portal, 0.0F, new PoseStack(), drawn);

        // One strip of the 14 frames; 15 layers, each a quad taking its frame's band of the strip.
        List<float[]> layers = drawn.vertices.get("entity_translucent[cobblesafari:warptint/stack/ultramegalopolis_portal/ffffffff]");
        assertEquals(15 * 4, layers.size());
        // The strip stacks the frames vertically, so its height over the 2-pixel frame height
        // gives 14.
        assertEquals(14, ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(
                ResourceLocation.fromNamespaceAndPath("cobblesafari", "warptint/stack/ultramegalopolis_portal/ffffffff"))).getPixels().getHeight() / 2);
        int[] frames = new int[15];
        for (int layer = 0; layer < 15; layer++) {
            // v[4] is the v coordinate: the smaller v of a quad's opposite corners, times 14, is
            // the index of its band's frame.
            frames[layer] = Math.round(Math.min(layers.get(layer * 4)[4], layers.get(layer * 4 + 2)[4]) * 14);
        }
        // Seen from the origin the last layer (frame 0) is the farther, so the layers go from it back to the first (frame 13).
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9, 10, 11, 12, 13}, frames);

        // A resource load releases the tinted copies; they are tinted again from the frames it loaded.
        Minecraft.getInstance().reloadResourcePacks();
        // Reloading removes the tinted texture from the texture manager, and asking again
        // registers it afresh under the same id.
        assertNull(Minecraft.getInstance().getTextureManager().getTexture(tinted));
        assertEquals(tinted, UltraWormholeTintCache.tinted(frame, 0x3366FF));
        assertNotNull(Minecraft.getInstance().getTextureManager().getTexture(tinted));
    }

    @Test
    void theFloatingBallSpinsTwoDegreesATickAndBobsOnASine() {
        // Two degrees a tick: 200 × 2 = 400, which wraps to 40.
        assertEquals(40.0F, FloatingBallAnimation.yawDegrees(200.0), 1e-4F);
        // Worked: at t = (π/2)/0.04, the sine's argument 0.04t is π/2 and the wave peaks at 1.
        assertEquals(1.0F, FloatingBallAnimation.bobWave(Math.PI / 2 / 0.04), 1e-6F);
        // The layout has 15 layers over 14 frames named by prefix and index 0 to 13, under
        // textures/block of the given namespace.
        VortexLayerSet set = VortexLayerSet.wormholeLayout("k", "cobblesafari", "p_");
        assertEquals(15, set.layerCount());
        assertEquals("cobblesafari:textures/block/p_13.png", set.frames()[13].toString());
    }

    @Test
    void aPlayingStatuesClockIsTheElapsedTimeOnEachFrame() {
        FloatingState state = new FloatingState();
        PokeStatueModelRenderer.FrozenPose pose = new PokeStatueModelRenderer.FrozenPose(state, null, 0F, 2F, 3600F, true);
        for (double elapsed : new double[] {1.5, 1.5, 1.55}) {
            PokeStatueModelRenderer.seek(pose, elapsed);
            // Elapsed seconds become partial ticks at 20 a second: 1.5 s gives 30. Seeking to the
            // same time twice still sets the clock.
            assertEquals(elapsed * 20, state.getPartialTicks(), 1e-4);
        }
    }

    @Test
    void aStatuesParticlesStartWhenItsClipCrossesTheirTimeAndEndWithIt() {
        BlockWorld.startOnClient(gameDir);
        Minecraft minecraft = Minecraft.getInstance();
        // Cleared first, so that storm counts start at zero.
        minecraft.particleEngine.clearParticles();
        CreativeStatueBlockEntity statue = new CreativeStatueBlockEntity(BlockPos.ZERO, ModBlocks.CREATIVE_STATUE.defaultBlockState());
        statue.setLevel(minecraft.level);
        FloatingState state = new FloatingState();
        state.getLocatorStates().put("root", new MatrixWrapper());
        // The keyframe fires 0.5 s into the clip.
        BedrockParticleKeyframe spark = new BedrockParticleKeyframe(0.5F,
                new BedrockParticleEffect(ResourceLocation.fromNamespaceAndPath("cobblemon", "spark")), "mouth", List.of());
        BedrockActiveAnimation cast = new BedrockActiveAnimation(new BedrockAnimation("animation.x.cast", false, 1.0, Map.of(), List.of(spark)));
        PosableModel model = new PosableModel();
        Object pose = new Object();

        // The last two floats are the sample time and the time the clip started; a keyframe fires
        // when two samples in a row bracket start + 0.5.
        StatueParticleEmitter.update(statue, true, pose, model, state, cast, 0.2F, 0.0F);
        assertEquals(0, storms(), "a first sample has no window");
        // 0.2 to 0.6 brackets 0.5 and spawns the storm; 0.6 to 0.7 crosses nothing more.
        StatueParticleEmitter.update(statue, true, pose, model, state, cast, 0.6F, 0.0F);
        StatueParticleEmitter.update(statue, true, pose, model, state, cast, 0.7F, 0.0F);
        assertEquals(1, storms(), "crossed once, and a live keyframe is not spawned again");
        // In another pose, played from 3 s of runtime: the clip's 0.5 s falls at 3.5, and the old pose's storm ends.
        Object other = new Object();
        // A new pose object starts a new window; the tick lets the ended storm leave the engine.
        StatueParticleEmitter.update(statue, true, other, model, state, cast, 3.4F, 3.0F);
        minecraft.tick();
        assertEquals(0, storms());
        // 3.4 to 3.6 brackets 3.0 + 0.5.
        StatueParticleEmitter.update(statue, true, other, model, state, cast, 3.6F, 3.0F);
        assertEquals(1, storms());

        BedrockActiveAnimation loop = new BedrockActiveAnimation(new BedrockAnimation("animation.x.loop", true, 1.0, Map.of(), List.of(spark)));
        // With a loop one second long, 5.2 and 5.6 are 0.2 and 0.6 into a later lap, so the 0.5
        // keyframe is crossed again.
        StatueParticleEmitter.update(statue, true, pose, model, state, loop, 5.2F, 0.0F);
        minecraft.tick();
        StatueParticleEmitter.update(statue, true, pose, model, state, loop, 5.6F, 0.0F);
        assertEquals(1, storms(), "a looping clip crosses its keyframe each lap");
        // With the flag false, the storm is ended and is gone after the next tick.
        StatueParticleEmitter.update(statue, false, pose, model, state, loop, 5.7F, 0.0F);
        minecraft.tick();
        assertEquals(0, storms());
    }

    @Test
    void theSkyMapFromTheServerBecomesTheHyperspaceSkyTexture() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        byte[] colors = new byte[256 * 256];
        // A packed map colour: the base colour id times 4, plus a shade from 0 to 3.
        colors[0] = (byte) (MapColor.WATER.id * 4 + 2);
        PacketDistributor.sendToPlayer((ServerPlayer) world.player, HyperspaceSkyMapPayload.map(colors));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblesafari", "dynamic/hyperspace_sky_map");
        DynamicTexture sky = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(id);
        assertEquals(MapColor.getColorFromPackedId(MapColor.WATER.id * 4 + 2), sky.getPixels().getPixelRGBA(0, 0));
        // Zero bytes elsewhere leave their pixels transparent.
        assertEquals(0, sky.getPixels().getPixelRGBA(1, 0));

        PacketDistributor.sendToPlayer((ServerPlayer) world.player, HyperspaceSkyMapPayload.none());
        // none() removes the texture from the manager.
        assertNull(Minecraft.getInstance().getTextureManager().getTexture(id));
    }

    /**
     * Counts live ParticleStorm particles, one per keyframe the statue emitter has started.
     */
    private static long storms() {
        return Minecraft.getInstance().particleEngine.particles().stream().filter(ParticleStorm.class::isInstance).count();
    }
}

/*
 * Runs the client side of the mod against a test server with a joined client player. It drives
 * whole frames through the game renderer and reads back the shader, the client level, render
 * batches and HUD text. hud() swaps in a GuiGraphics that records every string instead of drawing
 * it. hudIn() moves the player into a named dimension of the mod and ticks the server before
 * reading the HUD. The tests share nothing but the temporary game directory, and each starts its
 * own server.
 */
package teltero.cobblesafari.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalLong;
import java.util.function.Consumer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.client.renderer.CsBossRenderTypes;
import teltero.cobblesafari.client.renderer.Recorder;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.entity.csboss.attacks.AttackShadowEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.HyperspaceSkyMapPayload;

class ClientDrawingTest {
    @TempDir
    Path gameDir;

    @Test
    void theHyperspaceSkyPassDrawsWithTheRegisteredShaderAndTheMapFromTheServer() {
        ServerPlayer player = ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        Minecraft minecraft = Minecraft.getInstance();
        // Clearing the shader first means a null after the frame shows the overworld sky never set
        // one.
        RenderSystem.setShader(() -> null);
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        assertNull(RenderSystem.getShader(), "the overworld keeps its own sky");

        // Replacing the client level puts the camera in a dungeon dimension whose type carries the
        // hyperspace effects key, so the next frame takes the hyperspace sky path.
        minecraft.level = new ClientLevel(minecraft.getConnection(), DungeonDimensions.DUNGEON_PARIS,
                new DimensionType(OptionalLong.of(18000), true, false, CobbleSafariClient.HYPERSPACE_EFFECTS));
        // The map reaches the client as a server payload of exactly MAP_BYTES bytes, sent before
        // the frame whose uniforms are checked.
        PacketDistributor.sendToPlayer(player, HyperspaceSkyMapPayload.map(new byte[HyperspaceSkyMapPayload.MAP_BYTES]));
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        ShaderInstance shader = RenderSystem.getShader();
        assertEquals("cobblesafari:hyperspace_sky", shader.getName());
        // The pass must have filled InvViewProj during the frame, not left it without a value.
        assertNotNull(shader.safeGetUniform("InvViewProj").value());
        assertEquals(List.of(1, 0), List.of(shader.safeGetUniform("MapMode").value(), shader.safeGetUniform("OverlayMode").value()));
        // In this freshly started world, the time uniform stays under 3600.
        assertTrue((float) shader.safeGetUniform("CsTime").value() < 3600.0F);
    }

    @Test
    void theClientLevelHoldsCopiesOfWhatTheServerHoldsAroundThePlayerAndDropsWhatIsGone() {
        // startOnClient gives a world whose blocks and entities the client level mirrors once a
        // tick has run.
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        BlockPos near = new BlockPos(3, 99, 3);
        BlockPos far = new BlockPos(200, 99, 0);
        world.set(near, ModBlocks.LOST_ITEM);
        world.set(far, Blocks.STONE);
        AttackShadowEntity shadow = AttackShadowEntity.spawn(world.level, 2, 99, 2, 1, true);
        world.tick(1);
        ClientLevel level = Minecraft.getInstance().level;
        assertSame(ModBlocks.LOST_ITEM, level.getBlockState(near).getBlock());
        // The client holds its own block entity at near, a separate object from the server's.
        assertTrue(level.getBlockEntity(near) instanceof LostItemBlockEntity mirrored && mirrored != world.level.getBlockEntity(near));
        assertTrue(level.getBlockState(far).isAir(), "beyond the view distance");
        AttackShadowEntity copy = (AttackShadowEntity) level.getEntity(shadow.getId());
        // The client's entity is a different object with the same size flag and position as the
        // server's.
        assertTrue(copy != shadow && copy.isLarge() && copy.position().equals(shadow.position()));

        // Removing the shadow and the block on the server and ticking once clears both from the
        // client, block entity included.
        shadow.discard();
        world.level.removeBlock(near, false);
        world.tick(1);
        assertNull(level.getEntity(shadow.getId()));
        assertTrue(level.getBlockState(near).isAir());
        assertNull(level.getBlockEntity(near));
    }

    @Test
    void theBossDecalsKeepTheirOwnBatchesUntilEachFrameHasDrawnItsEntities() {
        ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        Minecraft minecraft = Minecraft.getInstance();
        MultiBufferSource.BufferSource source = minecraft.renderBuffers().bufferSource();
        RenderType decal = CsBossRenderTypes.decal(ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_shadow.png"));
        // The decal's batch is opened first and a solid entity type is requested next, to show
        // that the two batches stay open side by side.
        VertexConsumer batch = source.getBuffer(decal);
        source.getBuffer(RenderType.entitySolid(TextureAtlas.LOCATION_BLOCKS));
        assertSame(batch, source.getBuffer(decal), "another type's batch leaves the decal's open");

        // Each frame, a decal drawn after the sky is no longer waiting once the entities are drawn.
        List<VertexConsumer> batches = new ArrayList<>();
        // The listener records the decal's batch at two stages per frame, so two frames give four
        // entries in the order sky, entities, sky, entities.
        Consumer<RenderLevelStageEvent> stages = event -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY || event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                batches.add(source.getBuffer(decal));
            }
        };
        NeoForge.EVENT_BUS.addListener(stages);
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        // Unregistering stops the listener from adding entries on later frames.
        NeoForge.EVENT_BUS.unregister(stages);
        assertEquals(4, batches.size());
        // Within each frame, the batch after the entities differs from the one after the sky, so
        // the decal's batch was ended in between rather than kept open across the frame.
        assertTrue(batches.get(0) != batches.get(1) && batches.get(2) != batches.get(3));
    }

    /** The lines the HUD draws. */
    private static List<String> hud() {
        List<String> lines = new ArrayList<>();
        // The override catches every line the HUD would draw and returns x in place of an end
        // position, so nothing reaches the screen.
        Minecraft.getInstance().gui.render(new GuiGraphics() {
            @Override
            public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
                lines.add(text.getString());
                return x;
            }
        }, partial -> 0.0F);
        return lines;
    }

    /** The lines the HUD draws once the player has entered the mod's dimension {@code path}. */
    private static List<String> hudIn(ServerPlayer player, String path) {
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("cobblesafari", path));
        // The player lands at 0.5, 64, 0.5 in the named dimension, and one server tick runs before
        // the HUD is read.
        player.teleportTo(player.getServer().getLevel(dimension), 0.5, 64, 0.5, 0, 0);
        player.getServer().tickServer();
        return hud();
    }

    @Test
    void theHudShowsTheZonesObjectivesWithTheSpeciesOrTypeTheyNameWhileInsideAndTheRunningTimersTimeLeft() {
        TestServer test = TestServer.start(gameDir);
        // Two objective files are written and then loaded by reload: one species task for the
        // megalopolis dungeon and one type task for the distortion dungeon.
        test.writeData("cobblesafari/dimensional_objectives/megalopolis.json", "{\"dimension\": \"cobblesafari:dungeon_megalopolis\", "
                + "\"tasks\": [{\"type\": \"task_catch_specie\", \"species\": [\"pikachu\"]}]}");
        test.writeData("cobblesafari/dimensional_objectives/distortion.json", "{\"dimension\": \"cobblesafari:dungeon_distortion\", "
                + "\"tasks\": [{\"type\": \"task_catch_type\", \"types\": [\"fire\"]}]}");
        test.command("reload");
        MinecraftServer server = test.server;
        ServerPlayer player = ExampleHost.joinClientPlayer(server, "Tester", false);
        List<String> lines = hudIn(player, "domedimension");
        // The zone shows three lines, each a capitalised task name followed by a count of 0 out of
        // 1 to 9.
        assertEquals(3, lines.size());
        assertTrue(lines.stream().allMatch(line -> line.matches("[A-Z][^:]*: 0/[1-9]")), lines.toString());
        // A task names its species or its type as Cobblemon's lang does.
        String species = "Catch a given species (cobblemon.species.pikachu.name): 0/1";
        // Each dungeon shows three copies of its single task, with the species or type named by
        // its lang key.
        assertEquals(List.of(species, species, species), hudIn(player, "dungeon_megalopolis"));
        String type = "Catch Pokémon of a given type (cobblemon.type.fire): 0/1";
        assertEquals(List.of(type, type, type), hudIn(player, "dungeon_distortion"));

        player.teleportTo(server.overworld(), 0.5, 64, 0.5, 0, 0);
        server.tickServer();
        // Back in the overworld with no timer running, the HUD draws nothing.
        assertEquals(List.of(), hud());

        TimerScope scope = TimerScope.of(safariZone().toString());
        // 1530 ticks at 20 per second is 76.5 seconds, shown as 1:16 with the half second dropped.
        TimerManager.openSession(player, scope, 1530, BlockPos.ZERO, Level.OVERWORLD, null);
        TimerManager.startSession(player, scope);
        assertEquals(List.of("Time left: 1:16"), hud());
        // Reopening the session with 75 minutes, 90000 ticks, switches the display to hours,
        // minutes and seconds: 1:15:00.
        TimerManager.openSession(player, scope, 75 * 60 * 20, BlockPos.ZERO, Level.OVERWORLD, null);
        TimerManager.startSession(player, scope);
        assertEquals(List.of("Time left: 1:15:00"), hud());
    }

    private static ResourceLocation safariZone() {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "domedimension");
    }

    @Test
    void theShieldsItemModelHandsItToItsAnimatedRenderer() {
        ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        Recorder drawn = new Recorder();
        // Rendering through the ordinary item renderer must reach a render type named after a
        // shield frame, which shows the item model handed the stack to the shield's animated
        // renderer.
        Minecraft.getInstance().getItemRenderer().renderStatic(new ItemStack(ModItems.STAKATAKA_SHIELD), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                0xF000F0, OverlayTexture.NO_OVERLAY, new PoseStack(), drawn, null, 0);
        assertTrue(drawn.vertices.keySet().stream().anyMatch(type -> type.contains("stakataka_shield_")), drawn.vertices.keySet().toString());
    }
}

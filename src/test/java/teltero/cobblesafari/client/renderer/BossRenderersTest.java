/*
 * Exercises the boss renderers on a client world. Stub Cobblemon species are registered with
 * Recording models that log poses, animation requests and the final pose matrix, and Bedrock
 * animation groups are registered beside them. Boss, minion and hazard entities are then rendered
 * through the entity render dispatcher into a Recorder. The species, clip and animations helpers
 * must run before an entity is rendered, because the renderers resolve models and move clips from
 * those global repositories. One test drives whole frames through the game renderer, with a stage
 * listener that checks when the decal buffers are opened and flushed.
 */
package teltero.cobblesafari.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.bedrockk.molang.runtime.MoLangRuntime;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimationGroup;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimationRepository;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.csboss.BossArena;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackPileProjectileEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShadowEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShockwaveEntity;
import teltero.cobblesafari.entity.csboss.attacks.PileKind;
import teltero.cobblesafari.init.ModEntities;

class BossRenderersTest {
    /**
     * Prefix of the render type name for the boss decal textures; tests append a file name and the
     * closing bracket to look up a Recorder list.
     */
    private static final String DECAL = "entity_shadow[cobblesafari:textures/entity/csboss/";

    @TempDir
    Path gameDir;

    /** A species' model that keeps the states it is posed with, the animations asked of it and where it was drawn. */
    private static final class Recording extends PosableModel {
        /**
         * Every state given to applyAnimations, in order: the last entry is the state of the
         * latest draw, and the size counts how often the model was posed.
         */
        final List<PosableState> posed = new ArrayList<>();
        /**
         * Names passed to getAnimation; the super result is still returned, so the animation
         * lookup behaves as it normally would.
         */
        final List<String> asked = new ArrayList<>();
        /**
         * Copied at render time so that later pushes and pops on the stack cannot change it; m11
         * holds the vertical scale that the tests check.
         */
        Matrix4f drawnAt;

        @Override
        public void applyAnimations(Entity entity, PosableState state, float limbSwing, float limbSwingAmount, float age,
                                    float headYaw, float headPitch) {
            posed.add(state);
        }

        @Override
        public ActiveAnimation getAnimation(PosableState state, String name, MoLangRuntime runtime) {
            asked.add(name);
            return super.getAnimation(state, name, runtime);
        }

        @Override
        public void render(RenderContext context, PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
            drawnAt = new Matrix4f(poseStack.last().pose());
        }
    }

    /** A one-block species with its model, as Cobblemon loads them. */
    private static Recording species(String name) {
        // Registering under the cobblemon namespace is what lets setSpecies("raikou") below
        // resolve to this model and texture.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon", name);
        PokemonSpecies.INSTANCE.register(new Species(id, true, Set.of()));
        Recording model = new Recording();
        VaryingModelRepository.INSTANCE.register(id, model, ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/" + name + ".png"));
        return model;
    }

    private static BedrockAnimation clip(String name) {
        // A looping clip one second long with no bone timelines; only its name matters to the
        // move-clip lookup.
        return new BedrockAnimation(name, true, 1.0, Map.of());
    }

    private static void animations(String file, BedrockAnimation... clips) {
        // The group is keyed by clip name in insertion order; when two clips share a name, the
        // first one is kept.
        BedrockAnimationRepository.INSTANCE.register(file, new BedrockAnimationGroup(
                Arrays.stream(clips).collect(Collectors.toMap(BedrockAnimation::getName, Function.identity(), (a, b) -> a, LinkedHashMap::new))));
    }

    private static void render(Entity entity, float partialTick, Recorder drawn) {
        PoseStack pose = new PoseStack();
        // Renders at the origin with yaw 0, and the light value is passed through. Afterwards the
        // stack must hold only its base entry, which is what clear() reports true for.
        Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0, 0, 0, 0, partialTick, pose, drawn, 0xF000F0);
        assertTrue(pose.clear());
    }

    @Test
    void theBossAndItsMinionsArePosedAndDrawnFromTheirSpeciesModels() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        Recording raikou = species("raikou");
        BedrockAnimation run = clip("animation.raikou.ground_run");
        // The walk is registered before the run, so finding the run shows the run is preferred and
        // not merely the first clip.
        animations("raikou", clip("animation.raikou.walk"), run);
        CsBossMinionEntity minion = ModEntities.CSBOSS_MINION.create(world.level);
        minion.setSpecies("raikou");
        minion.setModelHeight(2.0F);
        minion.setForcedPose(1);

        Recorder drawn = new Recorder();
        render(minion, 0.25F, drawn);
        // The renderer gives the species model its own CsBossPosableState, bound to the entity
        // being drawn.
        CsBossPosableState state = (CsBossPosableState) raikou.posed.getLast();
        assertSame(minion, state.getEntity());
        // Running, it plays its species' run clip, which beats the walk.
        ActiveAnimation moving = state.getMoveClip();
        assertSame(run, ((BedrockActiveAnimation) moving).getAnimation());
        // Two blocks tall from a one-block species, turned to face its body's yaw (upright: y flipped).
        assertEquals(-2.0F, raikou.drawnAt.m11(), 1e-5F);
        // The species' registered texture is drawn with the entity cutout type.
        assertTrue(drawn.vertices.containsKey("entity_cutout[cobblemon:textures/raikou.png]"));

        // Each frame sets the clock's partial tick; the running clip plays on.
        render(minion, 0.25F, drawn);
        assertEquals(0.25F, state.getPartialTicks());
        assertSame(moving, state.getMoveClip());

        // Vanishing drops the clip; each attack plays the attack animation once.
        minion.setForcedPose(0);
        minion.triggerAttackAnimation();
        // Two renders after one trigger still ask for the physical clip only once, so the trigger
        // is used up on the first frame.
        render(minion, 0.0F, drawn);
        render(minion, 0.0F, drawn);
        assertNull(state.getMoveClip());
        assertEquals(List.of("physical"), raikou.asked);

        // Blinked out, it is not drawn.
        int posed = raikou.posed.size();
        minion.setInvisible(true);
        render(minion, 0.0F, drawn);
        assertEquals(posed, raikou.posed.size());

        // The boss (Ho-Oh by default) is drawn as tall as its hitbox, in a state of its own.
        Recording hooh = species("hooh");
        CsBossEntity boss = ModEntities.CSBOSS.create(world.level);
        render(boss, 0.0F, drawn);
        // -4 is a hitbox four blocks tall over a one-block species, flipped as for the minion.
        assertEquals(-4.0F, hooh.drawnAt.m11(), 1e-5F);
        assertSame(boss, ((CsBossPosableState) hooh.posed.getLast()).getEntity());
        // A species without a model draws nothing.
        boss.setSpecies("cobblemon:nothing shiny");
        render(boss, 0.0F, drawn);
        assertEquals(1, hooh.posed.size());
    }

    @Test
    void aSummonedBossIsDrawnInTheFramesWithItsHazardsDecalsFlushedAfterTheEntities() {
        BossArena arena = BossArena.start(gameDir);
        Recording hooh = species("hooh");
        ServerPlayer op = ExampleHost.joinClientPlayer(arena.server, "Op", true);
        op.moveTo(0.5, 64, 0.5, 0, 0);
        // The command's result of 1 means one boss was summoned, 8 blocks along z from the op.
        assertEquals(1, ExampleHost.runCommand(op, "/summon cobblesafari:csboss ~ ~ ~8"));
        arena.all(CsBossEntity.class).getFirst().setDefinition(BossArena.definition(false, "air_slash"));

        // Each frame, the decal batches open after the sky are drawn once the entities are; some were written.
        MultiBufferSource.BufferSource source = Minecraft.getInstance().renderBuffers().bufferSource();
        Map<RenderType, ByteBufferBuilder> decals = new LinkedHashMap<>();
        // Fills decals with one buffer per decal render type; its keys are the types that the
        // stage listener watches.
        CsBossRenderTypes.registerDecalBuffers(decals);
        Map<RenderType, VertexConsumer> opened = new LinkedHashMap<>();
        List<RenderType> written = new ArrayList<>();
        Consumer<RenderLevelStageEvent> stages = event -> decals.keySet().forEach(type -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
                // Buffers taken after the sky are kept so they can be compared with the ones
                // obtained after the block entities.
                opened.put(type, source.getBuffer(type));
            } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                // A different buffer at this stage means the earlier one was ended in between, so
                // the batch was flushed after the entities drew.
                assertNotSame(opened.get(type), source.getBuffer(type));
                try {
                    ((BufferBuilder) opened.get(type)).buildOrThrow();
                    written.add(type);
                } catch (IllegalStateException empty) {
                    // None of this decal was in view.
                }
            }
        });
        NeoForge.EVENT_BUS.addListener(stages);
        // Up to 100 ticks and frames, stopping once a decal batch had vertices and the boss model
        // was drawn. Both markers are reset before each frame, so the two must hold in the same
        // frame.
        for (int tick = 0; tick < 100 && (written.isEmpty() || hooh.drawnAt == null); tick++) {
            arena.tick(1);
            written.clear();
            hooh.drawnAt = null;
            // The partial tick is fixed at 0, and the level is rendered.
            Minecraft.getInstance().gameRenderer.render(partial -> 0.0F, true);
        }
        // Removed so that the listener does not stay on the shared event bus for later tests.
        NeoForge.EVENT_BUS.unregister(stages);
        assertFalse(written.isEmpty());
        assertNotNull(hooh.drawnAt);
    }

    @Test
    void moveClipsComeFromTheSpeciesOwnFileFirstAndPreferRunning() {
        // The species' own file wins over one whose name contains it, and a run beats a walk there.
        BedrockAnimation run = clip("animation.zapdos.run");
        // zapdos_galar contains "zapdos" and has a run clip, yet the species' own file still wins.
        animations("zapdos_galar", clip("animation.zapdos_galar.ground_run"));
        animations("zapdos", clip("animation.zapdos.walk"), run);
        assertSame(run, CsBossMoveClips.find(ResourceLocation.fromNamespaceAndPath("cobblemon", "zapdos")));
        // Without a file of its own, the first file containing its name with a move clip serves.
        BedrockAnimation walk = clip("animation.x.ground_walk");
        // articuno_galar has only a fly clip, which is not a move clip, so the later x_articuno
        // file serves; the clip's own name need not match the species.
        animations("articuno_galar", clip("animation.articuno_galar.fly"));
        animations("x_articuno", walk);
        assertSame(walk, CsBossMoveClips.find(ResourceLocation.fromNamespaceAndPath("cobblemon", "articuno")));
        // A species without one stays without one, even once a clip is loaded after.
        ResourceLocation moltres = ResourceLocation.fromNamespaceAndPath("cobblemon", "moltres");
        // The first result for a species, even an absent one, is what later calls return.
        assertNull(CsBossMoveClips.find(moltres));
        animations("moltres", clip("animation.moltres.walk"));
        assertNull(CsBossMoveClips.find(moltres));
    }

    @Test
    void theHazardsDrawTheirDecalsIntoTheDecalBuffers() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        Recorder drawn = new Recorder();
        // Same place and size for both; only the last flag picks the large shadow texture.
        render(AttackShadowEntity.spawn(world.level, 0, 64, 0, 1, false), 0.0F, drawn);
        render(AttackShadowEntity.spawn(world.level, 0, 64, 0, 1, true), 0.0F, drawn);
        // A small shadow is the entity's block wide, a large one two.
        assertEquals(0.5, drawn.vertices.get(DECAL + "attack_shadow.png]").stream().mapToDouble(v -> v[0]).max().orElseThrow(), 1e-6);
        assertEquals(1.0, drawn.vertices.get(DECAL + "attack_shadow_large.png]").stream().mapToDouble(v -> v[0]).max().orElseThrow(), 1e-6);

        AttackShockwaveEntity wave = AttackShockwaveEntity.spawn(world.level, 0, 64, 0, 1, 0xF2C744, 3.0F, false, true);
        render(wave, 0.0F, drawn);
        assertEquals(0, drawn.count(DECAL + "attack_wave.png]"), "a wave not yet spread is not drawn");
        for (int i = 0; i < 6; i++) {
            wave.tick();
        }
        render(wave, 0.0F, drawn);
        // Six ticks at half a block a tick: its front is the band from 2 to 3 blocks out.
        List<float[]> band = drawn.vertices.get(DECAL + "attack_wave.png]");
        // 96 segments, each a quad in both windings: 96 × 8 = 768 vertices.
        assertEquals(96 * 8, band.size());
        // The radius is hypot(x, z) in the ground plane, so the band's inner and outer edges are
        // read as the least and greatest radius.
        assertEquals(2.0, band.stream().mapToDouble(v -> Math.hypot(v[0], v[2])).min().orElseThrow(), 1e-5);
        assertEquals(3.0, band.stream().mapToDouble(v -> Math.hypot(v[0], v[2])).max().orElseThrow(), 1e-5);

        render(AttackPileProjectileEntity.spawn(world.level, new Vec3(0, 70, 0), new Vec3(6, 64, 0), 1, PileKind.FIRE, 30, 8, 1, 5.0F),
                0.0F, drawn);
        // A ball the pile's size, centred on its middle.
        List<float[]> ball = drawn.vertices.get(DECAL + "attack_shadowball.png]");
        // Four vertices: a single quad.
        assertEquals(4, ball.size());
        // The spread of v[1], the y values, gives the ball's height of 0.8.
        assertEquals(0.8, ball.stream().mapToDouble(v -> v[1]).max().orElseThrow() - ball.stream().mapToDouble(v -> v[1]).min().orElseThrow(), 1e-6);

        // Every decal drawn has a buffer of its own; a buffer already there for one is kept.
        Map<RenderType, ByteBufferBuilder> fixed = new LinkedHashMap<>();
        ByteBufferBuilder wave0 = new ByteBufferBuilder(1);
        // The wave's decal type is seeded with its own buffer. This checks that
        // registerDecalBuffers keeps an existing entry and adds the rest, six types in all, with
        // the seeded one still first in insertion order.
        fixed.put(CsBossRenderTypes.decal(ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_wave.png")), wave0);
        CsBossRenderTypes.registerDecalBuffers(fixed);
        assertEquals(6, fixed.size());
        assertSame(wave0, fixed.values().iterator().next());
        // Every type the hazards drew into in this test is among the registered decal types; they
        // are compared by toString, as the Recorder keys are.
        assertTrue(fixed.keySet().stream().map(RenderType::toString).collect(Collectors.toSet()).containsAll(drawn.vertices.keySet()));
    }
}

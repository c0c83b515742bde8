/*
 * Smoke and geometry tests for the block entity and entity renderers. Each test starts a client
 * world, places blocks or spawns entities, and renders through the dispatchers into a Recorder. It
 * then checks which render types got vertices, their counts and their coordinates, and that the
 * pose stack ends balanced. Further tests cover statue species fallback and a portal appearance
 * that throws. Another covers the updraft tile, which moves its UVs onto the floor's sprite; it
 * uses stub models baked into the model manager.
 */
package teltero.cobblesafari.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.api.client.DungeonPortalAppearances;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.entity.csboss.attacks.AttackLaneShadowEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

class RenderersTest {
    /**
     * Render type name of the plain white decal that the zone ring draws with.
     */
    private static final String WHITE_DECAL = "entity_shadow[minecraft:textures/misc/white.png]";

    @TempDir
    Path gameDir;

    @Test
    void theBoundRenderersDrawWhatTheWorldHolds() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        BlockEntityRenderDispatcher blocks = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        EntityRenderDispatcher entities = Minecraft.getInstance().getEntityRenderDispatcher();
        PoseStack pose = new PoseStack();
        Recorder drawn = new Recorder();

        BlockPos pos = new BlockPos(0, 64, 0);
        // Each state replaces the last at the same position, so every block entity is rendered on
        // its own at partial tick 0.5.
        for (BlockState state : List.of(ModBlocks.LOST_ITEM.defaultBlockState().setValue(LostItemBlock.SKIN, LostItemSkin.FLOATING),
                ModBlocks.LOST_ITEM.defaultBlockState().setValue(LostItemBlock.SKIN, LostItemSkin.SHINE),
                ModBlocks.ULTRAWARPDIVE_NEGATIVE.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST),
                ModBlocks.CSBOSS_UPDRAFT.defaultBlockState(), ModBlocks.CREATIVE_STATUE.defaultBlockState(), ModBlocks.DUNGEON_PORTAL.defaultBlockState())) {
            world.level.setBlockAndUpdate(pos, state);
            blocks.render(world.level.getBlockEntity(pos), 0.5F, pose, drawn);
            // clear() is true only when the stack is back to one entry, so a renderer that pushes
            // without popping fails here.
            assertTrue(pose.clear(), "the pose stack is left as found after " + state);
        }

        AttackZoneRingEntity ring = AttackZoneRingEntity.spawn(world.level, 0, 64, 0, 1, 2.0F, 3.0F, 0xFF0000, 0.4F, 40);
        entities.render(ring, 0, 0, 0, 0, 0, pose, drawn, 0xF000F0);
        // 96 segments, each a quad in both windings, for the fill and for the border band.
        assertEquals(2 * 96 * 8, drawn.count(WHITE_DECAL));

        AttackLaneShadowEntity lane = AttackLaneShadowEntity.spawn(world.level, 0, 64, 0, 1, 90.0F, 10.0F, 4.0F);
        entities.render(lane, 0, 0, 0, 0, 0, pose, drawn, 0xF000F0);
        assertEquals(0, drawn.count("entity_shadow[cobblesafari:textures/entity/csboss/attack_shadow_large.png]"), "an unfaded shadow is not drawn");
        lane.setAlpha(1.0F);
        entities.render(lane, 0, 0, 0, 0, 0, pose, drawn, 0xF000F0);
        List<float[]> shadow = drawn.vertices.get("entity_shadow[cobblesafari:textures/entity/csboss/attack_shadow_large.png]");
        // Three quads in both windings, 3 × 8 = 24 vertices: the body and the two caps named
        // below.
        assertEquals(3 * 8, shadow.size());
        // Turned to the heading, the lane runs from -2 (the back cap) to 12 (the front cap) along z.
        assertEquals(-2.0F, (float) shadow.stream().mapToDouble(v -> v[2]).min().orElseThrow(), 1e-5F);
        assertEquals(12.0F, (float) shadow.stream().mapToDouble(v -> v[2]).max().orElseThrow(), 1e-5F);

        Entity tornado = ModEntities.ATTACK_TORNADO.create(world.level);
        Entity hiker = ModEntities.HIKER.create(world.level);
        world.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.NIHILEGO_HAT));
        for (Entity entity : List.of(tornado, hiker, Minecraft.getInstance().player)) {
            // These are only required to render without leaving the pose stack unbalanced.
            entities.render(entity, 0, 0, 0, 0, 0.5F, pose, drawn, 0xF000F0);
            assertTrue(pose.clear());
        }
    }

    @Test
    void aStatueDrawsItsSpeciesModelAndADummyOfASpeciesWithoutOneTheSubstitute() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        // bulbasaur is registered as a species with no model, so it takes the dummy path; vulpix
        // draws its own model texture.
        PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "bulbasaur"), true, Set.of()));
        assertEquals(List.of("entity_cutout[cobblemon:textures/pokemon/vulpix.png]"), drawStatue(world, "vulpix", false));
        assertEquals(List.of("entity_cutout[cobblemon:textures/pokemon/substitute.png]"), drawStatue(world, "bulbasaur", true));
        assertEquals(List.of(), drawStatue(world, "bulbasaur", false), "no dummy asked for, nothing drawn");
    }

    /** The buffers that a creative statue of {@code species} draws into. */
    private static List<String> drawStatue(BlockWorld world, String species, boolean showDummy) {
        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlockAndUpdate(pos, ModBlocks.CREATIVE_STATUE.defaultBlockState());
        AbstractPokeStatueBlockEntity statue = (AbstractPokeStatueBlockEntity) world.level.getBlockEntity(pos);
        statue.configure(species, 0, 1.0F, -1, "", 0.0F, true, 1.0F, showDummy, false);
        Recorder drawn = new Recorder();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(statue, 0.0F, new PoseStack(), drawn);
        // Only the render type names are returned, in the order they were first used.
        return List.copyOf(drawn.vertices.keySet());
    }

    @Test
    void aFailingPortalAppearanceFallsBackToTheHoopaRing() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        // This appearance moves the pose and then throws, so the fallback must start again from a
        // clean pose.
        DungeonPortalAppearances.register("dungeon_broken", context -> {
            context.poseStack().translate(100.0F, 0.0F, 0.0F);
            throw new IllegalStateException("half drawn");
        });
        // Registering under null does not displace the default: get(null) still yields the hoopa
        // ring.
        DungeonPortalAppearances.register(null, context -> {});
        assertSame(DungeonPortalAppearances.hoopaRing(), DungeonPortalAppearances.get(null));

        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlockAndUpdate(pos, ModBlocks.DUNGEON_PORTAL.defaultBlockState());
        DungeonPortalBlockEntity portal = (DungeonPortalBlockEntity) world.level.getBlockEntity(pos);
        portal.open(UUID.randomUUID(), 0, 200, "dungeon_broken", false);
        PoseStack pose = new PoseStack();
        Recorder drawn = new Recorder();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(portal, 0.0F, pose, drawn);

        // The stack is balanced even though the broken appearance threw in the middle of drawing.
        assertTrue(pose.clear());
        // The ring's end-portal disc, 32 wedges each a quad in both windings, drawn from a clean pose: around the ring's
        // centre, 1.9 across.
        List<float[]> disc = drawn.vertices.get("end_portal");
        assertEquals(32 * 8, disc.size());
        // A least x of -0.45 and a greatest y of 1.95 show the disc was drawn without the broken
        // appearance's 100-block translate.
        assertEquals(-0.45F, (float) disc.stream().mapToDouble(v -> v[0]).min().orElseThrow(), 1e-5F);
        assertEquals(1.95F, (float) disc.stream().mapToDouble(v -> v[1]).max().orElseThrow(), 1e-5F);
    }

    @Test
    void theUpdraftTileTakesTheFloorsTextureOnItsRockFaces() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        // Stone below is the floor whose sprite the rock faces take.
        world.set(pos.below(), Blocks.STONE);
        world.level.setBlockAndUpdate(pos, ModBlocks.CSBOSS_UPDRAFT.defaultBlockState());
        TextureAtlasSprite rock = sprite("minecraft:block/prismarine", 0.5F, 0.75F, 0.0F, 0.25F);
        TextureAtlasSprite trim = sprite("cobblesafari:block/trim", 0.0F, 0.25F, 0.0F, 0.25F);
        TextureAtlasSprite stone = sprite("minecraft:block/stone", 0.1F, 0.2F, 0.3F, 0.4F);
        // The updraft's stub model has a rock face at UV (0.625, 0.125) on prismarine and a trim
        // face; its particle icon is the rock sprite.
        bake(world.state(pos), List.of(quad(rock, 0.625F, 0.125F), quad(trim, 0.125F, 0.125F)), rock);
        bake(world.state(pos.below()), List.of(), stone);

        Recorder drawn = new Recorder();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(world.level.getBlockEntity(pos), 0.0F, new PoseStack(), drawn);

        List<float[]> vertices = drawn.vertices.values().iterator().next();
        // The rock face's UV moves to the same spot of the floor's sprite; the other face keeps its own.
        assertEquals(0.15F, vertices.get(0)[3], 1e-6F);
        assertEquals(0.35F, vertices.get(0)[4], 1e-6F);
        // Vertex 4 is the trim quad's first vertex, and its u stays at 0.125.
        assertEquals(0.125F, vertices.get(4)[3], 1e-6F);
    }

    private static TextureAtlasSprite sprite(String name, float u0, float u1, float v0, float v1) {
        return new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse(name)), u0, u1, v0, v1);
    }

    /** A face of four vertices at one UV, in the block format. */
    private static BakedQuad quad(TextureAtlasSprite sprite, float u, float v) {
        // Eight ints per vertex, with u and v at offsets 4 and 5 stored as raw float bits; all
        // four vertices share one UV.
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            data[i * 8 + 4] = Float.floatToRawIntBits(u);
            data[i * 8 + 5] = Float.floatToRawIntBits(v);
        }
        // Tint index -1, facing up, shaded.
        return new BakedQuad(data, -1, Direction.UP, sprite, true);
    }

    private static void bake(BlockState state, List<BakedQuad> quads, TextureAtlasSprite particle) {
        // Hands this stub to the model manager under the state's model location, so the renderer
        // finds it for that state.
        Minecraft.getInstance().getModelManager().bake(BlockModelShaper.stateToModelLocation(state), new BakedModel() {
            // Only the unculled list (side null) holds the faces, so they are seen only when the
            // renderer asks with a null side.
            @Override public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random) { return side == null ? quads : List.of(); }
            @Override public TextureAtlasSprite getParticleIcon() { return particle; }
        });
    }
}

/*
 * Checks what the client start binds once a player has joined a test server: entity and block
 * entity renderers, player render layers, item properties and client item extensions, dimension
 * effects, portal appearances and standalone models. Everything is read back from the live
 * Minecraft instance's dispatchers, registries and model manager, so the join has to come before
 * any of the checks.
 */
package teltero.cobblesafari.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.api.client.DungeonPortalAppearances;
import teltero.cobblesafari.client.renderer.CsBossMimicBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.CsBossUpdraftTileRenderer;
import teltero.cobblesafari.client.renderer.DungeonPortalBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.LostItemBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.LostItemModels;
import teltero.cobblesafari.client.renderer.NihilegoHatLayer;
import teltero.cobblesafari.client.renderer.PokeStatueBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.ReconElytraLayer;
import teltero.cobblesafari.client.renderer.UltraLootModels;
import teltero.cobblesafari.client.renderer.UltraWarpDiveBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;
import teltero.cobblesafari.client.renderer.UltraWormholeBlockEntityRenderer;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

class ClientStartTest {
    @TempDir
    Path gameDir;

    @Test
    void theClientStartBindsTheRenderersLayersPropertiesExtensionsEffectsAndModels() {
        ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", false);
        Minecraft minecraft = Minecraft.getInstance();

        Map<EntityType<?>, EntityRenderer<?>> renderers = minecraft.getEntityRenderDispatcher().renderers;
        // The game draws its own types; every type the mod registers must have a renderer, or the game crashes drawing it.
        List<String> own = BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("cobblesafari"))
                .map(id -> id.getPath()).sorted().toList();
        // The two sorted lists of the mod's paths must match exactly, so a type without a renderer
        // fails the test, and so does a renderer for a type that is not registered.
        assertEquals(own, renderers.keySet().stream().map(EntityType::getKey).filter(id -> id.getNamespace().equals("cobblesafari"))
                .map(id -> id.getPath()).sorted().toList(), "every entity type of the mod has a renderer");

        // Both statue block entity types map to the same renderer class.
        Map<BlockEntityType<?>, Class<?>> blockEntities = Map.of(ModBlockEntities.ULTRA_WORMHOLE, UltraWormholeBlockEntityRenderer.class,
                ModBlockEntities.CSBOSS_MIMIC, CsBossMimicBlockEntityRenderer.class,
                ModBlockEntities.CSBOSS_UPDRAFT, CsBossUpdraftTileRenderer.class, ModBlockEntities.DUNGEON_PORTAL, DungeonPortalBlockEntityRenderer.class,
                ModBlockEntities.ULTRAWARPDIVE, UltraWarpDiveBlockEntityRenderer.class, ModBlockEntities.LOST_ITEM, LostItemBlockEntityRenderer.class,
                ModBlockEntities.POKESTATUE, PokeStatueBlockEntityRenderer.class, ModBlockEntities.CREATIVE_STATUE, PokeStatueBlockEntityRenderer.class);
        // Each block entity is created at the origin with its type's first valid block, or with
        // air if the type lists none, only so the dispatcher can look up its renderer.
        blockEntities.forEach((type, renderer) -> assertInstanceOf(renderer, minecraft.getBlockEntityRenderDispatcher()
                .getRenderer(type.create(BlockPos.ZERO, type.getValidBlocks().stream().findFirst().orElse(Blocks.AIR).defaultBlockState()))));

        // Players get the recon wings and the hat; the hiker's villager model is not humanoid, so it gets neither.
        minecraft.getEntityRenderDispatcher().getSkinMap().values().forEach(skin -> assertEquals(List.of(ReconElytraLayer.class, NihilegoHatLayer.class),
                ((LivingEntityRenderer<?, ?>) skin).layers().stream().map(Object::getClass).collect(Collectors.toList())));
        assertTrue(((LivingEntityRenderer<?, ?>) renderers.get(ModEntities.HIKER)).layers().isEmpty());

        // Both items must have their named property registered; a null lookup would mean the
        // property was never bound.
        assertTrue(ItemProperties.getProperty(new ItemStack(ModItems.STAKATAKA_SHIELD), CobbleSafariClient.BLOCKING) != null);
        assertTrue(ItemProperties.getProperty(new ItemStack(ModItems.CELESTEELA_CANON), CobbleSafariClient.CANON_EMPTY) != null);
        // The shield has a client extension of its own, the helmet and the hat share one, and the
        // boots get the default.
        assertNotSame(IClientItemExtensions.DEFAULT, IClientItemExtensions.of(ModItems.STAKATAKA_SHIELD));
        assertSame(IClientItemExtensions.of(ModItems.RECON_ARMOR_HELMET), IClientItemExtensions.of(ModItems.NIHILEGO_HAT));
        assertSame(IClientItemExtensions.DEFAULT, IClientItemExtensions.of(ModItems.RECON_ARMOR_BOOTS));

        // The hyperspace effects must be registered under the same key the dimension type carries.
        assertInstanceOf(HyperspaceDimensionEffects.class, DimensionSpecialEffects.registered().get(CobbleSafariClient.HYPERSPACE_EFFECTS));
        // The megalopolis dungeon gets a portal appearance other than hoopaRing().
        assertNotSame(DungeonPortalAppearances.hoopaRing(), DungeonPortalAppearances.get("dungeon_megalopolis"));

        // The standalone models are asked for, and each lookup reads what the model manager baked.
        assertTrue(minecraft.getModelManager().additionalModels().containsAll(List.of(ModelResourceLocation.standalone(LostItemModels.FLOATING_AURA),
                ModelResourceLocation.standalone(UltraLootModels.PAPER_PLANE), ModelResourceLocation.standalone(UltraWarpDiveModels.NEGATIVE_RING))));
        // A model with no quads, built only so its identity can be compared with what the lookup
        // returns.
        BakedModel aura = new BakedModel() {
            @Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }
            @Override public TextureAtlasSprite getParticleIcon() { return null; }
        };
        // Baking this model under the aura's location makes LostItemModels.get return that very
        // object, so the lookup reads the model manager's current entry.
        minecraft.getModelManager().bake(ModelResourceLocation.standalone(LostItemModels.FLOATING_AURA), aura);
        assertSame(aura, LostItemModels.get(LostItemModels.FLOATING_AURA));
        // A standalone location that nothing baked resolves to the missing model.
        assertSame(minecraft.getModelManager().getMissingModel(), UltraWarpDiveModels.standalone(UltraWarpDiveModels.NEGATIVE_CORE));
    }
}

/*
 * Wires the mod's client visuals into NeoForge through two subscriber classes. The outer class
 * answers mod-bus registration events once at startup, and GameEvents answers per-tick and
 * per-frame game-bus events. Order matters where it shows: layer definitions must exist for the
 * renderers that bake them, and the shader and decal buffers are handed over before anything draws
 * with them. Item properties and portal appearances wait for client setup, when the registries are
 * filled. The render-stage hook then flushes the boss decals and runs the shader-pack path of the
 * hyperspace sky.
 */
package teltero.cobblesafari.client;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import teltero.cobblesafari.client.hud.CobbleSafariHud;
import teltero.cobblesafari.client.hud.HudClientConfig;
import teltero.cobblesafari.client.model.AttackBellModel;
import teltero.cobblesafari.client.renderer.AttackAirSlashEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackBellEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackLaneShadowEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackPileProjectileEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackShadowEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackShockwaveEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackTornadoEntityRenderer;
import teltero.cobblesafari.client.renderer.AttackZoneRingEntityRenderer;
import teltero.cobblesafari.client.renderer.CobbleSafariPortalAppearances;
import teltero.cobblesafari.client.renderer.CsBossMimicBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.CsBossModelRenderer;
import teltero.cobblesafari.client.renderer.CsBossRenderTypes;
import teltero.cobblesafari.client.renderer.CsBossUpdraftTileRenderer;
import teltero.cobblesafari.client.renderer.CsTraderEntityRenderer;
import teltero.cobblesafari.client.renderer.DungeonPortalBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.HikerEntityRenderer;
import teltero.cobblesafari.client.renderer.HyperspaceSkyRenderer;
import teltero.cobblesafari.client.renderer.LostItemBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.NeedleDartRenderer;
import teltero.cobblesafari.client.renderer.PokeStatueBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.SafariDroneRenderer;
import teltero.cobblesafari.client.renderer.ShardClusterBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.StakatakaShieldRenderer;
import teltero.cobblesafari.client.renderer.StickyProjectileRenderer;
import teltero.cobblesafari.client.renderer.UltraEntrancePortalBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.UltraLootModels;
import teltero.cobblesafari.client.renderer.UltraWarpDiveBlockEntityRenderer;
import teltero.cobblesafari.client.renderer.UltraWormholeTintCache;
import teltero.cobblesafari.client.renderer.UltraWormholeBlockEntityRenderer;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.item.ultraloot.UltraCanonItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The client's start: hands NeoForge the mod's model layers, entity and block entity renderers, the hyperspace sky's
 * dimension effects and shader, the boss decals' buffers, the HUD's layer, the item model properties, the built-in
 * portal appearances and what reloads with the resources, and ticks and draws the client-side visuals. Client extensions, render layers and standalone models are handed over by their own subscribers beside this.
 */
@EventBusSubscriber(modid = "cobblesafari", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CobbleSafariClient {

    /** The effects id hyperspace's dimension type names. */
    public static final ResourceLocation HYPERSPACE_EFFECTS = ResourceLocation.fromNamespaceAndPath("cobblesafari", "hyperspace");
    /**
     * Item model overrides name their predicates without a namespace, which reads as {@code minecraft:}: the shield
     * keys on the vanilla shield's "blocking", the canons on "empty".
     */
    public static final ResourceLocation BLOCKING = ResourceLocation.withDefaultNamespace("blocking");
    /**
     * Built from UltraLootItemProperties' constant, so the predicate name registered here is the
     * one that class defines.
     */
    public static final ResourceLocation CANON_EMPTY = ResourceLocation.withDefaultNamespace(UltraLootItemProperties.CANON_EMPTY);
    /** The HUD's layer of the in-game overlay. */
    public static final ResourceLocation HUD = ResourceLocation.fromNamespaceAndPath("cobblesafari", "hud");

    private CobbleSafariClient() {
    }

    /**
     * Each layer's mesh comes from its createBodyLayer; renderers bake these layers by
     * LAYER_LOCATION when created, and a layer missing here would make that fail.
     */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The trader's layer is defined by its renderer class, the bell's by its model class.
        event.registerLayerDefinition(CsTraderEntityRenderer.LAYER_LOCATION, CsTraderEntityRenderer::createBodyLayer);
        event.registerLayerDefinition(AttackBellModel.LAYER_LOCATION, AttackBellModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The carrier and the seat are never seen: only their riders are.
        event.registerEntityRenderer(ModEntities.CARRIER, NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SEAT, NoopRenderer::new);
        // Both sticky projectiles share one renderer class and differ only in the model each is
        // given.
        event.registerEntityRenderer(ModEntities.CELESTEELA_PROJECTILE,
                context -> new StickyProjectileRenderer<>(context, UltraLootModels.CELESTEELA_PROJECTILE));
        event.registerEntityRenderer(ModEntities.PAPER_PLANE,
                context -> new StickyProjectileRenderer<>(context, UltraLootModels.PAPER_PLANE));
        // The bombs show the item they were thrown as.
        event.registerEntityRenderer(ModEntities.BLACEPHALON_BOMB, ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.XURKITREE_BOMB, ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.POIPOLE_ARROW, NeedleDartRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_LANE_SHADOW, AttackLaneShadowEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_TORNADO, AttackTornadoEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_ZONE_RING, AttackZoneRingEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_AIR_SLASH, AttackAirSlashEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_BELL, AttackBellEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_SHADOW, AttackShadowEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_PILE_PROJECTILE, AttackPileProjectileEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ATTACK_SHOCKWAVE, AttackShockwaveEntityRenderer::new);
        // The boss and its minion share one renderer class.
        event.registerEntityRenderer(ModEntities.CSBOSS, CsBossModelRenderer::new);
        event.registerEntityRenderer(ModEntities.CSBOSS_MINION, CsBossModelRenderer::new);
        event.registerEntityRenderer(ModEntities.HIKER, HikerEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.SAFARI_DRONE, SafariDroneRenderer::new);

        // Block entity renderers are registered per type, each constructor serving as the factory
        // that receives a render context.
        event.registerBlockEntityRenderer(ModBlockEntities.CSBOSS_MIMIC, CsBossMimicBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CSBOSS_UPDRAFT, CsBossUpdraftTileRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DUNGEON_PORTAL, DungeonPortalBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ULTRA_WORMHOLE, UltraWormholeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ULTRAWARPDIVE, UltraWarpDiveBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LOST_ITEM, LostItemBlockEntityRenderer::new);
        // Both statue block entity types extend AbstractPokeStatueBlockEntity, so the same
        // renderer class is registered for each.
        event.registerBlockEntityRenderer(ModBlockEntities.POKESTATUE, PokeStatueBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CREATIVE_STATUE, PokeStatueBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SHARDCLUSTER, ShardClusterBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ULTRA_ENTRANCE_PORTAL, UltraEntrancePortalBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The key must equal the effects id that hyperspace's dimension type names, or these
        // effects are not used.
        event.register(HYPERSPACE_EFFECTS, new HyperspaceDimensionEffects());
    }

    /** Made from the resources on each load; a missing shader file fails the load. */
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The shader is built for POSITION-only vertices, and setShader is handed each new
        // instance, so after a resource reload the sky renderer gets the fresh one.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), HyperspaceSkyRenderer.SHADER_ID, DefaultVertexFormat.POSITION),
                HyperspaceSkyRenderer::setShader);
    }

    @SubscribeEvent
    public static void onRegisterRenderBuffers(RegisterRenderBuffersEvent event) {
        // LinkedHashMap keeps the order in which CsBossRenderTypes adds its decal types, and
        // forEach registers them in that order, each type with its own buffer.
        Map<RenderType, ByteBufferBuilder> decals = new LinkedHashMap<>();
        CsBossRenderTypes.registerDecalBuffers(decals);
        decals.forEach(event::registerRenderBuffer);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // registerAboveAll places the HUD above every other overlay layer, drawn by
        // CobbleSafariHud.render each frame.
        event.registerAboveAll(HUD, CobbleSafariHud::render);
    }

    /**
     * The vortex tints are copies of the resource packs' frames: each resource load releases them, and they are
     * tinted again from the frames then loaded.
     */
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the lambda a ResourceManagerReloadListener, whose single method runs on
        // every resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> UltraWormholeTintCache.clear());
    }

    /**
     * Runs once the blocks and items are registered, which the portal appearances and the properties read; the client
     * settings are read then, and the HUD takes its defaults from them.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // This runs at once, outside the queued work below, so the HUD settings are read before
        // those main-thread tasks.
        HudClientConfig.reload();
        // enqueueWork defers the block to the main thread after the parallel setup, since
        // ItemProperties.register writes to a map shared by the whole client.
        event.enqueueWork(() -> {
            ItemProperties.register(ModItems.STAKATAKA_SHIELD, BLOCKING, StakatakaShieldRenderer::blockingProperty);
            // Scanning every registered item finds each UltraCanonItem, so a new canon gets the
            // empty predicate without being listed here.
            for (Item item : BuiltInRegistries.ITEM) {
                if (item instanceof UltraCanonItem) {
                    ItemProperties.register(item, CANON_EMPTY, UltraLootItemProperties::canonEmpty);
                }
            }
            CobbleSafariPortalAppearances.register();
        });
    }

    /** The client's game-bus events. */
    @EventBusSubscriber(modid = "cobblesafari", value = Dist.CLIENT)
    public static final class GameEvents {

        private GameEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // Post fires once per tick, after the client's own tick, and the game instance is
            // passed to the ticker.
            UltraLootClientTicker.onClientTick(Minecraft.getInstance());
        }

        /**
         * The boss decals are drawn once the entities are; under a shader pack, the hyperspace sky takes the depth
         * before the translucent pass and is drawn over the finished level.
         */
        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            RenderLevelStageEvent.Stage stage = event.getStage();
            // Decals queued while the entities drew are flushed through the main buffer source
            // right after them.
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                CsBossRenderTypes.flushDecals(Minecraft.getInstance().renderBuffers().bufferSource());
            } else if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                // The depth is taken after block entities and before translucent geometry, so it
                // leaves out translucent blocks such as water.
                HyperspaceSkyRenderer.capturePreTranslucentDepth();
            } else if (stage == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // The event's view and projection matrices are passed on, so the sky lines up with
                // the frame just drawn.
                HyperspaceSkyRenderer.renderAfterShaderPipeline(event.getModelViewMatrix(), event.getProjectionMatrix());
            }
        }
    }
}

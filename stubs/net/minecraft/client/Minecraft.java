// Stand-in for Minecraft's Minecraft: the client game. One per process; it plays as the player whom the host joins
// with it, over that player's connection. Nothing is drawn; screens get the size of a scaled window. When the host
// starts it, it posts the client's start-up events to the mods (client extensions, client set-up, dimension looks,
// model layers, renderers, reload listeners, overlay layers and render buffers) and loads its resource packs: the mods'
// own resources and the folders under the game folder's resourcepacks/, whose assets it reads; a load builds the
// renderers, lets the mods add layers, asks them for standalone models and core shaders and runs their reload
// listeners. It bakes no models from the packs but the built-in ones (an item model whose parents lead to
// builtin/entity): the host puts in those a test needs (ModelManager.bake). Its level is the one its connection keeps as
// the server shows it. Its game renderer draws a frame on demand.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /**
     * Always false here; Minecraft sets it true on macOS.
     */
    public static final boolean ON_OSX = false;
    private static final Minecraft INSTANCE = new Minecraft();
    /** A 1920×1080 window at GUI scale 4. */
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final MusicManager musicManager = new MusicManager();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final RenderTarget mainRenderTarget = new RenderTarget(1920, 1080);
    private final Window window = new Window();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> modLayers = new HashMap<>();
    private ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    private List<Path> modResources = List.of();
    private EntityModelSet entityModels = new EntityModelSet(Map.of());
    private BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private EntityRenderDispatcher entityRenderDispatcher;
    private RenderBuffers renderBuffers;
    private boolean started;
    @Nullable public Screen screen;
    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;

    private Minecraft() {
        buildDispatchers();
    }

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * The client's start, once per process: the start-up events, then the first resource load. {@code modResources}
     * are the roots of the loaded mods' own resources.
     */
    public synchronized void start(List<Path> modResources) {
        if (started) return;
        started = true;
        this.modResources = List.copyOf(modResources);
        ModLoader.postEvent(new RegisterClientExtensionsEvent());
        ModLoader.postEvent(new EntityRenderersEvent.RegisterLayerDefinitions(modLayers));
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postEvent(new RegisterDimensionSpecialEffectsEvent());
        ModLoader.postEvent(new RegisterClientReloadListenersEvent(reloadListeners));
        ModLoader.postEvent(new FMLClientSetupEvent());
        ModLoader.postEvent(new RegisterGuiLayersEvent(gui.layers()));
        renderBuffers = new RenderBuffers();
        reloadResourcePacks();
    }

    public boolean isStarted() { return started; }

    /** Reads the resource packs again, then rebuilds the models and renderers from them. */
    public void reloadResourcePacks() {
        List<Path> packs = new ArrayList<>(modResources);
        Path folder = FMLPaths.GAMEDIR.get().resolve("resourcepacks");
        if (Files.isDirectory(folder)) {
            try (Stream<Path> children = Files.list(folder)) {
                // Every folder is loaded, in name order, and zipped packs are skipped; Minecraft
                // loads only the packs selected in its options, zipped ones too.
                children.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> shaders = new ArrayList<>();
        ModLoader.postEvent(new RegisterShadersEvent(resourceManager, shaders));
        shaders.forEach(shader -> shader.getValue().accept(shader.getKey()));
        modelManager.bakeBuiltIn(resourceManager);
        ModLoader.postEvent(new ModelEvent.RegisterAdditional(modelManager));
        Map<ModelLayerLocation, LayerDefinition> roots = LayerDefinitions.createRoots();
        modLayers.forEach((layer, definition) -> roots.put(layer, definition.get()));
        entityModels = new EntityModelSet(roots);
        buildDispatchers();
        blockEntityRenderDispatcher.onResourceManagerReload();
        entityRenderDispatcher.onResourceManagerReload();
        ModLoader.postEvent(new EntityRenderersEvent.AddLayers(entityRenderDispatcher.renderers, entityRenderDispatcher.getSkinMap(), entityModels));
        textureManager.register(TextureAtlas.LOCATION_PARTICLES, new TextureAtlas(TextureAtlas.LOCATION_PARTICLES));
        for (PreparableReloadListener listener : reloadListeners) {
            // Only simple listeners run here, and any other PreparableReloadListener is skipped;
            // Minecraft reloads every listener through its prepare and apply stages.
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(resourceManager);
        }
    }

    private void buildDispatchers() {
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, entityModels, blockRenderer, itemRenderer);
        entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, blockRenderer, entityModels, font);
    }

    /** One client tick: the tick events around the particles' and the music's tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Only particles and music tick here; Minecraft also ticks the level, the screen, the
        // player and the overlay.
        if (level != null) particleEngine.tick();
        musicManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A paused single-player game; this client never pauses. */
    public boolean isPaused() { return false; }

    /** Closes the open screen, then opens {@code screen}, if any, at the window's size. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        // A null screen stays null here; Minecraft opens its title screen instead when no level is
        // loaded.
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public MusicManager getMusicManager() { return musicManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public Window getWindow() { return window; }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }
}

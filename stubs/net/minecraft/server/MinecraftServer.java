// Stand-in for Minecraft's MinecraftServer: levels (the data packs' dimensions), players, ticks, data packs (with their
// template pools, biomes and structure files) and commands, and the tasks other
// threads hand to its thread (run before each tick); it posts the lifecycle events that NeoForge's hooks post
// from the real server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDir;
    private final List<Path> builtInPacks;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final net.minecraft.world.scores.Scoreboard scoreboard = new net.minecraft.world.scores.Scoreboard();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ResourceManager resourceManager;
    private ServerAdvancementManager advancements;
    private ReloadableServerRegistries.Holder reloadableRegistries;
    private Commands commands;
    private net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplates;
    private final Map<ResourceKey<? extends net.minecraft.core.Registry<?>>, net.minecraft.core.Registry<?>> worldgen = new LinkedHashMap<>();
    private final net.minecraft.core.RegistryAccess registryAccess = new net.minecraft.core.RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> net.minecraft.core.Registry<E> registryOrThrow(ResourceKey<? extends net.minecraft.core.Registry<? extends E>> key) {
            net.minecraft.core.Registry<?> registry = worldgen.get(key);
            return registry != null ? (net.minecraft.core.Registry<E>) registry : net.minecraft.core.RegistryAccess.super.registryOrThrow(key);
        }
    };
    private int tickCount;
    private boolean running;

    /**
     * @param worldDir     the world folder; its {@code datapacks/*} folders are data packs
     * @param builtInPacks the mods' own resource roots, each holding {@code data/}
     */
    public MinecraftServer(Path worldDir, List<Path> builtInPacks) {
        this.worldDir = worldDir;
        this.builtInPacks = List.copyOf(builtInPacks);
    }

    public void start() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        loadResources();
        loadWorldgen();
        running = true;
        // No ServerAboutToStartEvent is posted, where NeoForge posts one before
        // ServerStartingEvent.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private void loadResources() {
        List<Path> packs = new ArrayList<>(builtInPacks);
        Path datapacks = worldDir.resolve("datapacks");
        if (java.nio.file.Files.isDirectory(datapacks)) {
            try (var stream = java.nio.file.Files.list(datapacks)) {
                // Every folder is enabled, in name order, and zip files are skipped; Minecraft
                // orders and enables packs from the world's saved pack list and also reads zipped
                // packs.
                stream.filter(java.nio.file.Files::isDirectory).sorted().forEach(packs::add);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        resourceManager = new MultiPackResourceManager(packs);
        structureTemplates = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager(resourceManager);
        net.minecraft.tags.TagLoader.load(resourceManager);
        // Cobblemon's reload listener: its marks.
        com.cobblemon.mod.common.api.mark.Marks.load(resourceManager);
        advancements = new ServerAdvancementManager(resourceManager);
        reloadableRegistries = new ReloadableServerRegistries.Holder(resourceManager);
        // Only reload, stop and summon are registered here, plus what mods add through
        // RegisterCommandsEvent; Minecraft registers all its commands.
        commands = new Commands();
        commands.getDispatcher().register(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            reloadResources();
            return 1;
        }));
        commands.getDispatcher().register(Commands.literal("stop").requires(s -> s.hasPermission(4)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            halt();
            return 1;
        }));
        net.minecraft.server.commands.SummonCommand.register(commands.getDispatcher());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /**
     * As the world loads (not on a reload): the data packs' template pools and biomes, and a level for each of their
     * dimensions (data/<ns>/dimension/<path>.json; no terrain is generated), of the dimension type it names: the game's
     * overworld or one the data packs ship (data/<ns>/dimension_type/<path>.json).
     */
    private void loadWorldgen() {
        net.minecraft.core.MappedRegistry<net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool> pools =
                new net.minecraft.core.MappedRegistry<>(net.minecraft.core.registries.Registries.TEMPLATE_POOL);
        net.minecraft.core.MappedRegistry<net.minecraft.world.level.biome.Biome> biomes =
                new net.minecraft.core.MappedRegistry<>(net.minecraft.core.registries.Registries.BIOME);
        forEachJson("worldgen/template_pool", (id, json) -> pools.registerValue(id,
                net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool.fromJson(json)));
        // Each biome's JSON is ignored and an empty Biome registered, where Minecraft decodes its
        // climate, effects and generation settings.
        forEachJson("worldgen/biome", (id, json) -> biomes.registerValue(id, new net.minecraft.world.level.biome.Biome()));
        worldgen.put(pools.key(), pools);
        worldgen.put(biomes.key(), biomes);
        Map<ResourceLocation, DimensionType> types = new java.util.HashMap<>();
        types.put(ResourceLocation.withDefaultNamespace("overworld"), DimensionType.OVERWORLD);
        // Only fixed_time, has_skylight, has_ceiling and effects are read; Minecraft's dimension
        // type has many more fields, such as height and ambient light.
        forEachJson("dimension_type", (id, json) -> types.put(id, new DimensionType(json.has("fixed_time")
                ? java.util.OptionalLong.of(json.get("fixed_time").getAsLong()) : java.util.OptionalLong.empty(),
                json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(), json.has("effects")
                ? ResourceLocation.parse(json.get("effects").getAsString()) : DimensionType.OVERWORLD_EFFECTS)));
        forEachJson("dimension", (id, json) -> {
            DimensionType type = types.get(ResourceLocation.parse(json.get("type").getAsString()));
            if (type == null) throw new IllegalStateException("Unknown dimension type " + json.get("type") + " of dimension " + id);
            levels.computeIfAbsent(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, id), key -> new ServerLevel(this, key, type));
        });
    }

    private void forEachJson(String root, java.util.function.BiConsumer<net.minecraft.resources.ResourceLocation, com.google.gson.JsonObject> action) {
        resourceManager.listResources(root, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            try (java.io.Reader reader = resource.openAsReader()) {
                action.accept(file.withPath(path.substring(root.length() + 1, path.length() - ".json".length())),
                        com.google.gson.JsonParser.parseReader(reader).getAsJsonObject());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    /** As {@code /reload}: reads the data packs again, then tells the mods that the new data is in. */
    public void reloadResources() {
        // Runs at once within the caller, whereas Minecraft reloads asynchronously and keeps the
        // old data until the new is ready.
        loadResources();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    /** Runs {@code task} on the server thread, before the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        levels.values().forEach(ServerLevel::tick);
        for (net.minecraft.server.level.ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.serverLevel().getChunkSource().chunkMap.sendChanges(player);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void halt() { running = false; }

    public boolean isRunning() { return running; }

    public void stopServer() {
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // Only each level's data storage is saved; Minecraft also saves players, chunks and level
        // data when stopping.
        levels.values().forEach(level -> level.getDataStorage().save());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public Path getWorldPath() { return worldDir; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public net.minecraft.core.RegistryAccess registryAccess() { return registryAccess; }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureManager() { return structureTemplates; }
    public PlayerList getPlayerList() { return playerList; }
    public net.minecraft.world.scores.Scoreboard getScoreboard() { return scoreboard; }
    public int getTickCount() { return tickCount; }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    /** The console's command source: full permission, answers printed through {@code output}. */
    public CommandSourceStack createCommandSourceStack(Consumer<Component> output) {
        return new CommandSourceStack(this, overworld(), null, 4, "Server", output);
    }
}

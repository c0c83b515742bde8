// Stand-in for Minecraft's MinecraftServer: levels, players, ticks, data packs and commands, and the tasks other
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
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
        running = true;
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private void loadResources() {
        List<Path> packs = new ArrayList<>(builtInPacks);
        Path datapacks = worldDir.resolve("datapacks");
        if (java.nio.file.Files.isDirectory(datapacks)) {
            try (var stream = java.nio.file.Files.list(datapacks)) {
                stream.filter(java.nio.file.Files::isDirectory).sorted().forEach(packs::add);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        resourceManager = new MultiPackResourceManager(packs);
        net.minecraft.tags.TagLoader.load(resourceManager);
        advancements = new ServerAdvancementManager(resourceManager);
        reloadableRegistries = new ReloadableServerRegistries.Holder(resourceManager);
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
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** As {@code /reload}: reads the data packs again, then tells the mods that the new data is in. */
    public void reloadResources() {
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
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void halt() { running = false; }

    public boolean isRunning() { return running; }

    public void stopServer() {
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        levels.values().forEach(level -> level.getDataStorage().save());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public Path getWorldPath() { return worldDir; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public net.minecraft.core.RegistryAccess registryAccess() { return net.minecraft.core.RegistryAccess.BUILT_IN; }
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

// Stand-in for the game's loader and dedicated server: loads the mod as NeoForge does (mod bus, @Mod class,
// @EventBusSubscriber classes, start-up events: registries, entity attributes, common set-up, payload registration), starts a server with its overworld, joins
// players to it (one of them may play on this process's stand-in client, which starts with the first such player:
// its client-only subscribers, its start-up events, and the Jade and WTHIT plug-ins), and, from main(), reads console
// commands from standard input and prints their answers.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.pokemon.Species;
import mcp.mobius.waila.Waila;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import snownee.jade.impl.WailaClientRegistration;

public final class ExampleHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static final String MOD_ID = "cobblesafari";
    private static Path modRoot;
    private static IEventBus modBus;
    private static List<Class<?>> classes;

    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        MinecraftServer server = start(gameDir);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                LOGGER.error("Console closed", e);
            }
            // End of input halts the server here; the dedicated server's console thread just ends
            // and leaves the server running.
            lines.add("\0");
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        LOGGER.info("Done! Type a command, or stop");
        while (server.isRunning()) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("\0")) {
                    server.halt();
                    break;
                }
                if (!line.isBlank()) {
                    runCommand(server, line).forEach(System.out::println);
                }
            }
            server.tickServer();
            // Sleeps a full 50 ms after each tick; the dedicated server aims at 20 ticks a second
            // by waiting only for what is left of each 50 ms.
            Thread.sleep(50);
        }
        server.stopServer();
    }

    /**
     * Loads the mod (once per process), then starts a server whose game folder is {@code gameDir}. The mod's mixins must
     * have been applied first ({@link HostMixins}), before the game's classes loaded.
     */
    public static synchronized MinecraftServer start(Path gameDir) throws IOException {
        HostMixins.check();
        FMLPaths.setGameDir(gameDir);
        Files.createDirectories(gameDir);
        loadMods();
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"), List.of(modRoot));
        server.start();
        return server;
    }

    /** Runs one console command; returns what it answered, a line each. */
    public static List<String> runCommand(MinecraftServer server, String line) {
        List<String> answers = new ArrayList<>();
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(c -> answers.add(c.getString())), line);
        return answers;
    }

    /** Runs one command typed by a player; its answers go to the player's chat. Returns the command's result. */
    public static int runCommand(ServerPlayer player, String line) {
        MinecraftServer server = player.getServer();
        CommandSourceStack source = new CommandSourceStack(server, player.serverLevel(), player,
                server.getPlayerList().getPermissionLevel(player.getUUID()), player.getScoreboardName(), player::sendSystemMessage);
        return server.getCommands().performPrefixedCommand(source, line);
    }

    /** A player logs in, playing elsewhere: what the server sends it crosses its connection, with no client here to handle it. */
    public static ServerPlayer joinPlayer(MinecraftServer server, String name, boolean operator) {
        ServerPlayer player = newPlayer(server, name, operator);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A player logs in playing on this process's client, {@link Minecraft#getInstance()}, which handles what the server sends it. */
    public static ServerPlayer joinClientPlayer(MinecraftServer server, String name, boolean operator) {
        startClient();
        ServerPlayer player = newPlayer(server, name, operator);
        player.connection.connectClient(new ClientPacketListener(Minecraft.getInstance(), player.connection, player.getUUID(), name));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * Starts this process's client, once: the client-only {@code @EventBusSubscriber} classes and Cobblemon's species
     * models are registered, the client posts its start-up events and loads its resources, and the tooltip mods (Jade,
     * WTHIT) load their plug-ins.
     */
    private static synchronized void startClient() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isStarted()) return;
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            // Client subscribers join a process already set up as a dedicated server, and dist
            // stays DEDICATED_SERVER; in NeoForge the dist is fixed at launch and a dedicated
            // server never loads these classes.
            if (sub != null && List.of(sub.value()).contains(Dist.CLIENT) && !List.of(sub.value()).contains(FMLEnvironment.dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        fillModels();
        minecraft.start(List.of(modRoot));
        WailaClientRegistration.loadPlugins(classes);
        Waila.loadPlugins(List.of(modRoot));
        LOGGER.info("Started the client with {} entity renderers", minecraft.getEntityRenderDispatcher().renderers.size());
    }

    private static ServerPlayer newPlayer(MinecraftServer server, String name, boolean operator) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (operator) server.getPlayerList().op(id);
        return new ServerPlayer(server, server.overworld(), id, name);
    }

    private static void loadMods() throws IOException {
        if (modBus != null) return;
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        for (String loaded : List.of("minecraft", "neoforge", "cobblemon", "jade", "wthit", MOD_ID)) ModList.get().add(loaded);
        modRoot = modRoot();
        Language.loadFromClassPath("minecraft", MOD_ID);
        fillSpecies();
        CobblemonItems.bootstrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(MOD_ID, modBus);
        ModLoader.addMod(container);
        classes = modClasses(modRoot);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD_ID) && List.of(mod.dist()).contains(FMLEnvironment.dist)) {
                construct(type, container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(FMLEnvironment.dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry.key(), registry));
            List<String> own = registry.keySet().stream().filter(id -> id.getNamespace().equals(MOD_ID)).map(id -> id.getPath()).toList();
            if (!own.isEmpty()) {
                LOGGER.info("Registered {} {} entries for {}: {}", own.size(), registry.key().location(), MOD_ID, String.join(", ", own));
            }
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        // Only the creation event is posted; NeoForge also posts EntityAttributeModificationEvent
        // so mods can add attributes to existing entity types.
        DefaultAttributes.putAll(attributes);
        // Posted once, on this thread; NeoForge runs the common set-up handlers of different mods
        // in parallel.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        LOGGER.info("Registered {} clientbound and {} serverbound payload types", NetworkRegistry.registered(PacketFlow.CLIENTBOUND).size(),
                NetworkRegistry.registered(PacketFlow.SERVERBOUND).size());
        LOGGER.info("Loaded mod {}", MOD_ID);
    }

    private static void construct(Class<?> type, ModContainer container) {
        try {
            // Uses the first public constructor; NeoForge refuses a mod class with other than
            // exactly one public constructor, and also accepts an FMLModContainer parameter.
            Constructor<?> ctor = type.getConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] params = ctor.getParameterTypes();
            Map<Class<?>, Object> available = Map.of(IEventBus.class, modBus, ModContainer.class, container, Dist.class, FMLEnvironment.dist);
            for (int i = 0; i < params.length; i++) {
                args[i] = available.get(params[i]);
                if (args[i] == null) throw new IllegalStateException("Cannot hand a " + params[i] + " to " + type);
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + type, e);
        }
    }

    /** The class-path root (folder or jar) that holds the mod's neoforge.mods.toml. */
    private static Path modRoot() throws IOException {
        URL toml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.toString().substring("jar:".length(), toml.toString().indexOf("!/"));
                return FileSystems.newFileSystem(Path.of(new URL(jar).toURI())).getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> modClasses(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        // Only classes under teltero are scanned, unlike NeoForge, which reads the annotations of
        // every class in the mod file.
        Path base = root.resolve("teltero");
        if (!Files.isDirectory(base)) return out;
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                if (HostMixins.isMixinClass(name)) continue;
                try {
                    out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ExampleHost.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipped {}: {}", name, e.toString());
                }
            }
        }
        return out;
    }


    /** Cobblemon's part: the species it loads from its data; here a few, enough for the mod's shipped data. */
    private static final Map<String, Set<String>> SPECIES = Map.of("pikachu", Set.of(), "pichu", Set.of(), "raichu", Set.of(),
            "rotom", Set.of(), "vulpix", Set.of(), "nihilego", Set.of("ultra_beast"), "hooh", Set.of("legendary"));

    private static void fillSpecies() {
        SPECIES.forEach((name, labels) -> PokemonSpecies.INSTANCE.register(
                new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", name), true, labels)));
    }

    /** Cobblemon's client part: a plain model for each species it fills, and the substitute drawn for a species without one. */
    private static void fillModels() {
        Stream.concat(SPECIES.keySet().stream(), Stream.of("substitute")).forEach(name -> VaryingModelRepository.INSTANCE.register(
                ResourceLocation.fromNamespaceAndPath("cobblemon", name), new PosableModel(),
                ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pokemon/" + name + ".png")));
    }
}

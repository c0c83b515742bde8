// Stand-in for NeoForge's loader's mixin part: applies the mixin configs that the mods' neoforge.mods.toml name, with
// Sponge Mixin, to the game's classes as they load (a class-file transformer on this JVM's Instrumentation). It runs
// before any game class loads: main() applies them, then runs the host example; tests apply them before JUnit loads
// their classes. The side is the client's, as the stand-in client runs in the server's process.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;
import org.slf4j.LoggerFactory;

public final class HostMixins extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IClassTracker, ClassFileTransformer {
    /**
     * Finds a config only where config is the first key on the line after a [[mixins]] header and
     * its value is double-quoted; NeoForge's loader parses the whole TOML, so it also finds
     * configs written with other key orders, other quoting or inline tables, which are skipped
     * here.
     */
    private static final Pattern CONFIG = Pattern.compile("(?m)^\\[\\[mixins]]\\s*\\R\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final ClassLoader LOADER = HostMixins.class.getClassLoader();
    private static final List<Throwable> FAILURES = new CopyOnWriteArrayList<>();
    private static final List<String> PACKAGES = new ArrayList<>();
    private static Instrumentation instrumentation;
    private static IMixinTransformer transformer;
    private IConsumer<MixinEnvironment.Phase> phases;

    /** Applies the mods' mixin configs, then runs the host example's main. */
    public static void main(String[] args) throws Throwable {
        apply();
        try {
            Class.forName("host.ExampleHost").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Applies the mixin configs named in every neoforge.mods.toml on the class path (once per process): common mixins
     * and the client's. A target class that has already loaded fails, as the configs require their mixins.
     */
    public static synchronized void apply() {
        if (transformer != null) return;
        instrumentation = ByteBuddyAgent.install();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configNames()) Mixins.addConfiguration(config);
        for (Config config : Mixins.getConfigs()) PACKAGES.add(config.getConfig().getMixinPackage());
        HostMixins service = (HostMixins) MixinService.getService();
        service.phases.accept(MixinEnvironment.Phase.INIT);
        service.phases.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer created = service.getInternal(IMixinTransformerFactory.class).createTransformer();
        // Any class's pass through the transformer selects and prepares the configs, which checks their targets.
        created.transformClassBytes(HostMixins.class.getName(), HostMixins.class.getName(), bytes(HostMixins.class.getName()));
        transformer = created;
        instrumentation.addTransformer(service);
    }

    /** Fails unless the mixins were applied before the game's classes loaded, and all of them applied. */
    public static void check() {
        if (transformer == null) {
            throw new IllegalStateException("The mods' mixins were not applied: start with host.HostMixins, which applies them first");
        }
        if (!FAILURES.isEmpty()) {
            IllegalStateException failed = new IllegalStateException("A mixin could not apply: " + FAILURES.getFirst());
            FAILURES.forEach(failed::addSuppressed);
            throw failed;
        }
    }

    /** Whether {@code className} lies in a mixin config's package: the mixin classes, which only the transformer reads. */
    public static boolean isMixinClass(String className) {
        return PACKAGES.stream().anyMatch(className::startsWith);
    }

    private static List<String> configNames() {
        List<String> names = new ArrayList<>();
        try {
            for (URL toml : Collections.list(LOADER.getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher m = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) names.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    private static byte[] bytes(String className) {
        try (InputStream in = LOADER.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) return null;
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The class-file transformer: every class the application's loader defines passes through Mixin.

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader != LOADER || className == null || redefined != null || className.startsWith("org/spongepowered/")
                || className.startsWith("org/objectweb/")) {
            return null;
        }
        String name = className.replace('/', '.');
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            FAILURES.add(t);
            LoggerFactory.getLogger("mixin").error("Could not transform {}", name, t);
            return null;
        }
    }

    // The mixin service.

    @Override public String getName() { return "CobbleSafari host"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }

    /** Keeps the way to move Mixin's phase on, which the host takes once its configs are in. */
    @Override
    @SuppressWarnings("deprecation")
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        this.phases = phaseConsumer;
    }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, LOADER); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return findClass(name, initialize); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException { return getClassNode(name, runTransformers, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
        byte[] bytes = bytes(name);
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    @Override public void registerInvalidClass(String className) { }
    @Override public String getClassRestrictions(String className) { return ""; }

    @Override
    public boolean isClassLoaded(String className) {
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (loaded.getName().equals(className)) return true;
        }
        return false;
    }

    /** Mixin's global properties, held for the process. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        private record Key(String name) implements IPropertyKey { }

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) values.getOrDefault(((Key) key).name(), defaultValue); }
        @Override public String getPropertyString(IPropertyKey key, String defaultValue) { return String.valueOf(values.getOrDefault(((Key) key).name(), defaultValue)); }
    }
}

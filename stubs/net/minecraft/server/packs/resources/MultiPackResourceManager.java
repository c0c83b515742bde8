// Stand-in for Minecraft's MultiPackResourceManager: reads data/<namespace>/<path> (a client's: assets/) from pack folders; a
// later pack overrides an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * Unlike the game's manager, which reads PackResources and honours the filter sections in
 * pack.mcmeta, this stub reads plain folders, and a higher pack never hides files of a lower one.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final String directory;
    private final List<Path> packs;

    /** Each pack is a folder holding {@code data/}. */
    public MultiPackResourceManager(List<Path> packs) {
        this(PackType.SERVER_DATA, packs);
    }

    /** Each pack is a folder holding the type's directory. */
    public MultiPackResourceManager(PackType type, List<Path> packs) {
        this.directory = type.getDirectory();
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        for (Path pack : packs.reversed()) {
            Path file = pack.resolve(directory).resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(pack.toString(), file));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String root, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        listResourceStacks(root, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String root, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve(directory);
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path base = namespace.resolve(root);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName().toString().replace("/", "") + ":" + path);
                            if (id != null && filter.test(id)) {
                                found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack.toString(), file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}

// Stand-in for Minecraft's ResourceManager: the server's view of its data packs.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * The stub declares fewer lookups than the game's interface, which also lists namespaces, packs
 * and one file's stack.
 */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    default InputStream open(ResourceLocation id) throws IOException {
        Optional<Resource> resource = getResource(id);
        if (resource.isEmpty()) throw new FileNotFoundException(id.toString());
        return resource.get().open();
    }

    Map<ResourceLocation, Resource> listResources(String root, Predicate<ResourceLocation> filter);

    /** Each file with every pack's copy of it, the lowest pack first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String root, Predicate<ResourceLocation> filter);
}

// Stand-in for Minecraft's tag loading: binds each tag to its entries, from the game's own tags and the data packs'
// tags/<registry>/*.json files ({"replace": false, "values": ["ns:id", "#ns:tag"]}; every pack's file of a tag adds to it
// unless one replaces it), read again on every reload.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
    /** The game's own tags, as its built-in data holds them. */
    private static final Map<TagKey<?>, List<?>> BUILT_IN = new HashMap<>();
    private static final Map<TagKey<?>, Set<Object>> BOUND = new HashMap<>();

    private TagLoader() {}

    @SafeVarargs
    static <T> TagKey<T> builtIn(TagKey<T> tag, T... values) {
        BUILT_IN.put(tag, List.of(values));
        // A tag class first used after a load keeps what the data packs added.
        BOUND.computeIfAbsent(tag, k -> new HashSet<>()).addAll(List.of(values));
        return tag;
    }

    public static <T> boolean is(TagKey<T> tag, T value) {
        Set<Object> members = BOUND.get(tag);
        return members != null && members.contains(value);
    }

    /** Re-reads every tag of the block and item registries from the data packs. */
    public static void load(ResourceManager resources) {
        BOUND.clear();
        BUILT_IN.forEach((tag, values) -> BOUND.put(tag, new HashSet<>(values)));
        load(resources, BuiltInRegistries.BLOCK, "block");
        load(resources, BuiltInRegistries.ITEM, "item");
    }

    private static <T> void load(ResourceManager resources, Registry<T> registry, String folder) {
        String root = "tags/" + folder;
        Map<ResourceLocation, List<String>> files = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> file : resources.listResourceStacks(root, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = file.getKey().withPath(path.substring(root.length() + 1, path.length() - ".json".length()));
            List<String> values = new ArrayList<>();
            for (Resource resource : file.getValue()) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Every pack's file adds to the tag, unless one replaces what the packs below it (and the game) gave.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                        BOUND.remove(TagKey.create(registry.key(), id));
                    }
                    // The stub's entries must be plain strings, while the game also accepts
                    // objects with an id and a required flag, which getAsString would reject with
                    // an exception here.
                    values.addAll(json.getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            files.put(id, values);
        }
        for (ResourceLocation id : List.copyOf(files.keySet())) {
            resolve(registry, id, files, new HashSet<>());
        }
    }

    private static <T> Set<Object> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<String>> files,
                                           Set<ResourceLocation> visiting) {
        TagKey<T> tag = TagKey.create(registry.key(), id);
        Set<Object> members = BOUND.computeIfAbsent(tag, k -> new HashSet<>());
        List<String> values = files.remove(id);
        if (values == null || !visiting.add(id)) return members;
        for (String value : values) {
            if (value.startsWith("#")) {
                members.addAll(resolve(registry, ResourceLocation.parse(value.substring(1)), files, visiting));
            } else {
                T entry = registry.get(ResourceLocation.parse(value));
                // An unknown entry throws and stops the whole load in the stub, while the game
                // logs the tag as unresolved and goes on without it.
                if (entry == null) throw new IllegalStateException("Unknown entry " + value + " in tag " + id);
                members.add(entry);
            }
        }
        return members;
    }
}

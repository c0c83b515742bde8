// Stand-in for Cobblemon's Marks: the mark registry, read from the data packs' marks/*.json on every data load, as
// Cobblemon reads it; a mark's id is its file's.
package com.cobblemon.mod.common.api.mark;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jetbrains.annotations.Nullable;

public final class Marks {
    private static final Map<ResourceLocation, Mark> BY_ID = new ConcurrentHashMap<>();

    private Marks() {}

    public static void load(ResourceManager resources) {
        BY_ID.clear();
        resources.listResources("marks", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ResourceLocation id = file.withPath(file.getPath().substring("marks/".length(), file.getPath().length() - ".json".length()));
            BY_ID.put(id, new Mark(id));
        });
    }

    @Nullable
    public static Mark getByIdentifier(ResourceLocation identifier) { return BY_ID.get(identifier); }
}

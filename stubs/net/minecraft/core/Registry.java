// Stand-in for Minecraft's Registry: an id-keyed table of game objects.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    <V extends T> V registerValue(ResourceLocation id, V value);

    @Nullable T get(@Nullable ResourceLocation id);

    @Nullable ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Stream<T> stream() {
        return keySet().stream().map(this::get);
    }

    /** Position of the value in registration order; -1 when absent. */
    int getId(@Nullable T value);

    @Nullable T byId(int id);

    /** Reads and writes an entry as its id. */
    default com.mojang.serialization.Codec<T> byNameCodec() {
        return com.mojang.serialization.Codec.STRING.flatXmap(
                s -> {
                    ResourceLocation id = ResourceLocation.tryParse(s);
                    T value = id == null ? null : get(id);
                    return value == null ? com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + s)
                            : com.mojang.serialization.DataResult.success(value);
                },
                v -> {
                    ResourceLocation id = getKey(v);
                    return id == null ? com.mojang.serialization.DataResult.error(() -> "Unknown registry element in " + key().location() + ": " + v)
                            : com.mojang.serialization.DataResult.success(id.toString());
                });
    }

    default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        T value = get(id);
        // Builds a new Holder.Reference on each call, around the value get returns. Minecraft
        // instead hands back the reference its registry stores for that id.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(ResourceKey.create(key(), id), value));
    }

    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key.location()).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /**
     * The reference is built here from the key and the value that registerValue returns, not taken
     * from the registry. Minecraft's registration returns the registry's own stored reference.
     */
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return new Holder.Reference<>(ResourceKey.create(registry.key(), id), registry.registerValue(id, value));
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.registerValue(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.registerValue(ResourceLocation.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.registerValue(key.location(), value);
    }
}

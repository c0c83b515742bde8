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

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.registerValue(id, value);
    }

    /** Registers {@code value} and answers a holder of it. */
    static <T> Holder<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return Holder.direct(registry.registerValue(id, value));
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.registerValue(ResourceLocation.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.registerValue(key.location(), value);
    }
}

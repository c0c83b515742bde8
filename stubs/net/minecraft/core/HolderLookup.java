// Stand-in for Minecraft's HolderLookup: the registry access handed to save and load.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        /** The built-in registry of that key, seen as a lookup. */
        @SuppressWarnings("unchecked")
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            // Only built-in registries are searched, whatever the provider, so the damage types
            // that RegistryAccess serves are not found here; Minecraft's provider looks up the
            // registries it holds itself, data-pack ones included.
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                if (registry.key().equals(key)) {
                    Registry<T> found = (Registry<T>) registry;
                    return id -> Optional.ofNullable(found.get(id.location())).map(v -> new Holder.Reference<>(id, v));
                }
            }
            throw new IllegalStateException("Missing registry: " + key);
        }

        default <V> net.minecraft.resources.RegistryOps<V> createSerializationContext(com.mojang.serialization.DynamicOps<V> ops) {
            return net.minecraft.resources.RegistryOps.create(ops, this);
        }
    }
}

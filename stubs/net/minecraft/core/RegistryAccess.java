// Stand-in for Minecraft's RegistryAccess: every registry the game holds, the built-in ones and those its data packs
// fill (here the damage types, as the game's own data pack has them), as a lookup provider.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.equals(DamageTypes.REGISTRY.key())) {
            return (Registry<E>) DamageTypes.REGISTRY;
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            if (registry.key().equals(key)) {
                return (Registry<E>) registry;
            }
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}

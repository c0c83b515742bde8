// Stand-in for Minecraft's RegistryAccess: every registry the game holds, as a lookup provider.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}

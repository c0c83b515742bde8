// Stand-in for Minecraft's ResourceManagerReloadListener: a reload listener run once the resources are read.
package net.minecraft.server.packs.resources;

/**
 * The stub has no default reload method, unlike the game's interface.
 */
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}

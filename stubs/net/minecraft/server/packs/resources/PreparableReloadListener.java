// Stand-in for Minecraft's PreparableReloadListener: something that reloads with the resources.
package net.minecraft.server.packs.resources;

/**
 * The stub's interface is empty, while the game's declares the reload method.
 */
public interface PreparableReloadListener {
}

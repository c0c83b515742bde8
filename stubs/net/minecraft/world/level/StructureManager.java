// Stand-in for Minecraft's StructureManager: a level's structure starts; the stand-in keeps none.
package net.minecraft.world.level;

/**
 * Takes no constructor arguments, unlike the game's StructureManager.
 */
public class StructureManager {
}

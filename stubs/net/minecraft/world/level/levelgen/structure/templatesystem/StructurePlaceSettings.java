// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed (the stand-in places it unrotated, whole).
package net.minecraft.world.level.levelgen.structure.templatesystem;

/**
 * Keeps no settings at all, unlike Minecraft's, which carries rotation, mirror and processors.
 */
public class StructurePlaceSettings {
}

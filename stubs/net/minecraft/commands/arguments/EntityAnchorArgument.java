// Stand-in for Minecraft's EntityAnchorArgument: the two points an entity looks from, its feet and its eyes.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    public enum Anchor {
        FEET, EYES
    }
}

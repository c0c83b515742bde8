// Stand-in for Minecraft's Options: the client's controls, at their default keys.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 'W', "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 'A', "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 'D', "key.categories.movement");
}

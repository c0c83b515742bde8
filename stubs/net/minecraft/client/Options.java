// Stand-in for Minecraft's Options: the client's options and controls, at their defaults.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 'W', "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 'A', "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 'D', "key.categories.movement");
    private final OptionInstance<Double> glintSpeed = new OptionInstance<>(0.5);

    public OptionInstance<Double> glintSpeed() { return glintSpeed; }
}

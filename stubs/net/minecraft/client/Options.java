// Stand-in for Minecraft's Options: the client's options, at their defaults.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> glintSpeed = new OptionInstance<>(0.5);

    public OptionInstance<Double> glintSpeed() { return glintSpeed; }
}

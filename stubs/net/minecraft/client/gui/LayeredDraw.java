// Stand-in for Minecraft's LayeredDraw: the in-game overlay's layers, drawn in the order they were added.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // No depth step between layers; Minecraft raises each next layer's z.
        for (Layer layer : layers) layer.render(graphics, deltaTracker);
    }

    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}

// Stand-in for NeoForge's RegisterGuiLayersEvent: mods add layers, each under its id, to the in-game overlay.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final LayeredDraw layers;

    public RegisterGuiLayersEvent(LayeredDraw layers) {
        this.layers = layers;
    }

    /** A layer drawn over every other. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        // Ignores the id; NeoForge keys each layer by it.
        layers.add(layer);
    }
}

// Stand-in for NeoForge's RegisterShadersEvent: on each resource load, mods make their core shaders from the client's
// resources and hand them over; each is handed back to its mod once all have loaded.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    private final ResourceManager resources;
    private final List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> shaders;

    public RegisterShadersEvent(ResourceManager resources, List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> shaders) {
        this.resources = resources;
        this.shaders = shaders;
    }

    public ResourceManager getResourceProvider() { return resources; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(Map.entry(shader, onLoaded));
    }
}

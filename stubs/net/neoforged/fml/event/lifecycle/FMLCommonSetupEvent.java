// Stand-in for NeoForge's FMLCommonSetupEvent: the common set-up step after registration.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    /**
     * Runs the work at once; NeoForge queues it for the main thread.
     */
    public void enqueueWork(Runnable work) { work.run(); }
}

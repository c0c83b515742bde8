// Stand-in for NeoForge's ModLoader: posts the loader's events to every loaded mod's bus.
package net.neoforged.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public final class ModLoader {
    private static final List<ModContainer> MODS = new CopyOnWriteArrayList<>();

    private ModLoader() {}

    /** The loader's part: a mod it has constructed. */
    public static void addMod(ModContainer mod) { MODS.add(mod); }

    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
    }
}

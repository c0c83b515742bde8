// Stand-in for NeoForge's ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The loader's part: records a mod as loaded. */
    public void add(String modId) { loaded.add(modId); }

    public void remove(String modId) { loaded.remove(modId); }
}

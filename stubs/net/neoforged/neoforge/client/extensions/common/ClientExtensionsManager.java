// Stand-in for NeoForge's ClientExtensionsManager: the client extensions registered for each item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();

    private ClientExtensionsManager() {}

    static void register(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (item == null) throw new IllegalArgumentException("Item must not be null");
            IClientItemExtensions old = ITEM_EXTENSIONS.putIfAbsent(item, extensions);
            if (old != null && old != extensions) throw new IllegalStateException("Duplicate client extensions for " + item);
        }
    }
}

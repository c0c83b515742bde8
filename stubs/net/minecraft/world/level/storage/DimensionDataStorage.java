// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, kept by name; saving round-trips it through NBT.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag == null ? factory.constructor().get() : factory.deserializer().apply(tag.getCompound("data"), REGISTRIES);
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its NBT form and forgets the live objects, as a save and reload would. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty() || !saved.containsKey(name)) {
                CompoundTag root = new CompoundTag();
                root.put("data", data.save(new CompoundTag(), REGISTRIES));
                saved.put(name, root);
                data.setDirty(false);
            }
        });
        // Emptying the cache makes the next computeIfAbsent deserialize anew, while Minecraft
        // keeps its loaded objects across saves.
        cache.clear();
    }
}

/*
 * Records which players have already seen the warp ride tutorial, as a set of UUIDs saved once in
 * the overworld's data storage. markSeen and reset change the set and mark it dirty only when it
 * actually changed, and hasSeen only reads it.
 */
package teltero.cobblesafari.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class WarpRideTutorialSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_warp_ride_tutorial";
    private static final String KEY_SEEN = "Seen";

    private final Set<UUID> seen = new HashSet<>();

    public static WarpRideTutorialSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        WarpRideTutorialSavedData data = new WarpRideTutorialSavedData();
        // getList returns an empty list when the key is absent or holds another element type, so a
        // fresh tag loads as an empty set. Each entry is an int array as written by
        // NbtUtils.createUUID in save.
        ListTag list = tag.getList(KEY_SEEN, Tag.TAG_INT_ARRAY);
        for (Tag entry : list) {
            data.seen.add(NbtUtils.loadUUID(entry));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (UUID id : seen) {
            list.add(NbtUtils.createUUID(id));
        }
        tag.put(KEY_SEEN, list);
        return tag;
    }

    public static WarpRideTutorialSavedData get(MinecraftServer server) {
        DimensionDataStorage storage = server.getLevel(Level.OVERWORLD).getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(WarpRideTutorialSavedData::new, WarpRideTutorialSavedData::load, null),
                DATA_NAME);
    }

    public boolean hasSeen(UUID player) {
        return seen.contains(player);
    }

    public void markSeen(UUID player) {
        // Set.add returns false for a player already present, so repeat calls do not trigger a
        // save.
        if (seen.add(player)) {
            setDirty();
        }
    }

    /**
     * Returns whether the player had been marked, so callers can tell an actual reset from a
     * no-op.
     */
    public boolean reset(UUID player) {
        boolean removed = seen.remove(player);
        if (removed) {
            setDirty();
        }
        return removed;
    }
}

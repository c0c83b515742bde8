/*
 * Stores every player's timers in the overworld's saved-data storage under DATA_NAME. load and
 * save use a Players list whose entries hold a Player UUID and a Timers list, and PlayerTimerData
 * serialises each timer. There are no mutators here: timers(player) hands out the live inner map.
 * Whoever changes that map, or a timer inside it, must call setDirty for the change to reach disk.
 */
package teltero.cobblesafari.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** Overworld-persisted timers of every player, by player and scope key. */
public class PlayerTimerSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_timers";

    /**
     * The inner map is keyed by scope key and keeps insertion order for save.
     */
    private final Map<UUID, Map<String, PlayerTimerData>> byPlayer = new LinkedHashMap<>();

    public static PlayerTimerSavedData get(MinecraftServer server) {
        return server.getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(
                new Factory<>(PlayerTimerSavedData::new, PlayerTimerSavedData::load, null), DATA_NAME);
    }

    public static PlayerTimerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerTimerSavedData data = new PlayerTimerSavedData();
        ListTag players = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag entry = players.getCompound(i);
            ListTag timers = entry.getList("Timers", Tag.TAG_COMPOUND);
            for (int j = 0; j < timers.size(); j++) {
                PlayerTimerData timer = PlayerTimerData.load(timers.getCompound(j));
                // Keyed by the loaded scope's key, so two saved timers with the same scope leave
                // only the later one.
                data.timers(entry.getUUID("Player")).put(timer.scope().key(), timer);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag players = new ListTag();
        byPlayer.forEach((player, timers) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", player);
            ListTag list = new ListTag();
            // A player whose map was created by timers() but never filled is saved as an entry
            // with an empty list.
            timers.values().forEach(timer -> list.add(timer.save()));
            entry.put("Timers", list);
            players.add(entry);
        });
        tag.put("Players", players);
        return tag;
    }

    /** The player's timers by scope key; the live map, which the caller marks dirty after changing. */
    public Map<String, PlayerTimerData> timers(UUID player) {
        // Creates and stores an empty map on the first call, even when the call only reads, and
        // does not mark the data dirty.
        return byPlayer.computeIfAbsent(player, id -> new LinkedHashMap<>());
    }
}

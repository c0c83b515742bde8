/*
 * Keeps each player's objective assignments, keyed by each assignment's own key, together with the
 * epoch day of the last daily reset, in the overworld's saved-data storage. get fetches or creates
 * the single shared instance. load and save use the same NBT shape: a LastDailyReset long, and a
 * Players list whose entries hold a Player UUID and an Assignments list. Every mutator calls
 * setDirty, so the storage writes the change on its next save. getForPlayer and
 * getNonInstancedAssignments hand out copied collections rather than the internal maps.
 */
package teltero.cobblesafari.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.objectives.ObjectiveAssignment;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Overworld-persisted objective assignments, per player and zone key, and the day of the last daily
 * reset.
 */
public class ObjectivesSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_objectives";

    /** An assignment with the player who holds it. */
    public record PlayerAssignment(UUID player, ObjectiveAssignment assignment) {
    }

    /**
     * The outer map is keyed by player and the inner one by assignment key. Both are
     * LinkedHashMaps, so save writes players and assignments in first-insertion order, and load
     * rebuilds that same order.
     */
    private final Map<UUID, Map<String, ObjectiveAssignment>> byPlayer = new LinkedHashMap<>();
    /**
     * -1 means no reset has been stamped yet. load restores -1 as well when the tag has no
     * LastDailyReset.
     */
    private long lastDailyResetEpochDay = -1L;

    public static ObjectivesSavedData get(MinecraftServer server) {
        // Always read from the overworld, so every dimension shares one copy. computeIfAbsent runs
        // load when a stored file named DATA_NAME exists and the no-argument constructor
        // otherwise.
        return server.getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(
                new Factory<>(ObjectivesSavedData::new, ObjectivesSavedData::load, null), DATA_NAME);
    }

    public static ObjectivesSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObjectivesSavedData data = new ObjectivesSavedData();
        // A file without the key reads the same as a fresh instance.
        data.lastDailyResetEpochDay = tag.contains("LastDailyReset") ? tag.getLong("LastDailyReset") : -1L;
        ListTag players = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag entry = players.getCompound(i);
            ListTag assignments = entry.getList("Assignments", Tag.TAG_COMPOUND);
            for (int j = 0; j < assignments.size(); j++) {
                ObjectiveAssignment assignment = ObjectiveAssignment.load(assignments.getCompound(j));
                // A player's map is created only when their first assignment is read, so a player
                // saved with an empty Assignments list gets no entry. Within one player, a
                // repeated key keeps the later assignment.
                data.byPlayer.computeIfAbsent(entry.getUUID("Player"), id -> new LinkedHashMap<>())
                        .put(assignment.key(), assignment);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Written even when it is -1, so a reload keeps the never-reset state.
        tag.putLong("LastDailyReset", lastDailyResetEpochDay);
        ListTag players = new ListTag();
        byPlayer.forEach((player, assignments) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", player);
            ListTag list = new ListTag();
            // A player whose map was emptied by remove is still written, as an entry with an empty
            // list.
            assignments.values().forEach(a -> list.add(a.save()));
            entry.put("Assignments", list);
            players.add(entry);
        });
        tag.put("Players", players);
        return tag;
    }

    @Nullable
    public ObjectiveAssignment get(UUID player, String key) {
        Map<String, ObjectiveAssignment> assignments = byPlayer.get(player);
        // Null both for an unknown player and for a key that player does not hold.
        return assignments == null ? null : assignments.get(key);
    }

    public Iterable<ObjectiveAssignment> getForPlayer(UUID player) {
        // List.copyOf takes a snapshot, so later put or remove calls do not show through it. An
        // unknown player gets an empty list.
        return List.copyOf(byPlayer.getOrDefault(player, Map.of()).values());
    }

    public void put(UUID player, ObjectiveAssignment assignment) {
        // An assignment with a key already held replaces the old one and keeps its place in
        // iteration order.
        byPlayer.computeIfAbsent(player, id -> new LinkedHashMap<>()).put(assignment.key(), assignment);
        setDirty();
    }

    public void remove(UUID player, String key) {
        Map<String, ObjectiveAssignment> assignments = byPlayer.get(player);
        // Marks dirty only when something was actually removed. The player's map stays even when
        // this empties it.
        if (assignments != null && assignments.remove(key) != null) {
            setDirty();
        }
    }

    /** Drops the assignment of that key from every player. */
    public void removeKeyForAll(String key) {
        for (Map<String, ObjectiveAssignment> assignments : byPlayer.values()) {
            // setDirty may run once for each player who held the key; repeated calls only set the
            // same flag again.
            if (assignments.remove(key) != null) {
                setDirty();
            }
        }
    }

    /** A copy, so the caller may remove entries while it goes through them. */
    public Collection<PlayerAssignment> getNonInstancedAssignments() {
        List<PlayerAssignment> out = new ArrayList<>();
        byPlayer.forEach((player, assignments) -> assignments.values().stream()
                .filter(a -> a.instanceId() == null)
                .forEach(a -> out.add(new PlayerAssignment(player, a))));
        return out;
    }

    /** Below 0 before the first daily reset was stamped. */
    public long getLastDailyResetEpochDay() {
        return lastDailyResetEpochDay;
    }

    public void setLastDailyResetEpochDay(long epochDay) {
        // Any value is accepted; nothing here checks that the day moves forward.
        this.lastDailyResetEpochDay = epochDay;
        setDirty();
    }
}

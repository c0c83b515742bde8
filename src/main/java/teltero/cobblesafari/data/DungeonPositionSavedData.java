/*
 * World saved data kept in the overworld's data storage under one name. It holds every dungeon
 * instance record by id, the slots taken in each dungeon dimension, and a rotating Z offset per
 * dimension and slot. Callers claim a slot, build a record for it and store it here; removing the
 * record and freeing the slot are separate calls. Every method that changes state calls setDirty
 * so the game writes the data at its next save.
 */
package teltero.cobblesafari.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Overworld-persisted registry of dungeon instances, and of the zone slots each dungeon dimension has
 * handed out. A slot is a zone of the dimension's grid; the lowest free one is handed out first.
 */
public class DungeonPositionSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_dungeon_positions";
    /** Each reuse of a slot moves its structure one chunk along Z, within the first quarter of the zone. */
    private static final int Z_OFFSET_STEP = 16;

    /**
     * LinkedHashMap keeps insertion order, so position lookups return the earliest-stored matching
     * instance and saves list instances in that order.
     */
    private final Map<UUID, DungeonInstanceRecord> instances = new LinkedHashMap<>();
    /**
     * Keyed by dimension id; the TreeSet keeps each dimension's slots sorted, which is the order
     * they are saved in.
     */
    private final Map<String, TreeSet<Integer>> usedSlots = new HashMap<>();
    /**
     * Keyed by dimension id, '#', slot number; freeSlot leaves these entries in place, so the
     * offset keeps rotating across reuses of a slot.
     */
    private final Map<String, Integer> slotZOffsets = new HashMap<>();

    public static DungeonPositionSavedData get(MinecraftServer server) {
        // Stored in the overworld whatever dimension the dungeon is in; computeIfAbsent reads the
        // saved data through load or starts empty, and the null data-fix type means no data fixing
        // runs.
        return server.getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(
                new Factory<>(DungeonPositionSavedData::new, DungeonPositionSavedData::load, null), DATA_NAME);
    }

    public static DungeonPositionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonPositionSavedData data = new DungeonPositionSavedData();
        ListTag list = tag.getList("Instances", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            DungeonInstanceRecord record = DungeonInstanceRecord.load(list.getCompound(i));
            data.instances.put(record.instanceId(), record);
        }
        CompoundTag slots = tag.getCompound("Slots");
        for (String dimension : slots.getAllKeys()) {
            TreeSet<Integer> used = new TreeSet<>();
            for (int slot : slots.getIntArray(dimension)) {
                used.add(slot);
            }
            data.usedSlots.put(dimension, used);
        }
        CompoundTag offsets = tag.getCompound("ZOffsets");
        for (String key : offsets.getAllKeys()) {
            data.slotZOffsets.put(key, offsets.getInt(key));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        instances.values().forEach(record -> list.add(record.save()));
        tag.put("Instances", list);
        CompoundTag slots = new CompoundTag();
        // Each dimension's sorted slots become one int array under its id, which load reads back
        // into a TreeSet.
        usedSlots.forEach((dimension, used) -> slots.putIntArray(dimension, used.stream().mapToInt(Integer::intValue).toArray()));
        tag.put("Slots", slots);
        CompoundTag offsets = new CompoundTag();
        slotZOffsets.forEach(offsets::putInt);
        tag.put("ZOffsets", offsets);
        return tag;
    }

    @Nullable
    public DungeonInstanceRecord getInstance(UUID instanceId) {
        return instances.get(instanceId);
    }

    public void putInstance(DungeonInstanceRecord record) {
        instances.put(record.instanceId(), record);
        // Putting an id that already exists replaces the record but keeps its place in the
        // insertion order.
        setDirty();
    }

    /** Replaces the stored record of the same instance. */
    public void updateInstance(DungeonInstanceRecord record) {
        putInstance(record);
    }

    public void removeInstance(UUID instanceId) {
        // Only marks the data dirty when a record was actually removed.
        if (instances.remove(instanceId) != null) {
            setDirty();
        }
    }

    public List<DungeonInstanceRecord> getInstancesSnapshot() {
        // An unmodifiable copy, so callers can iterate it while records are put or removed.
        return List.copyOf(instances.values());
    }

    /** Known and not being released. */
    public boolean isInstanceLive(UUID instanceId) {
        DungeonInstanceRecord record = instances.get(instanceId);
        // A record pending deletion still exists but counts as not live.
        return record != null && !record.pendingDeletion();
    }

    /** The live instance of that dimension whose chunks hold the position, or {@code null}. */
    @Nullable
    public DungeonInstanceRecord findInstanceByPosition(String dimensionId, BlockPos pos) {
        // Linear scan in insertion order; records pending deletion are skipped, so a zone being
        // released no longer claims its positions.
        for (DungeonInstanceRecord record : instances.values()) {
            if (!record.pendingDeletion() && record.dimensionId().equals(dimensionId) && record.covers(pos)) {
                return record;
            }
        }
        return null;
    }

    /** The same lookup as {@link #findInstanceByPosition}: the instance whose footprint holds the position. */
    @Nullable
    public DungeonInstanceRecord findInstanceByFootprint(String dimensionId, BlockPos pos) {
        return findInstanceByPosition(dimensionId, pos);
    }

    /** Claims the lowest free slot of the dimension. */
    public int allocateSlot(String dimensionId) {
        TreeSet<Integer> used = usedSlots.computeIfAbsent(dimensionId, d -> new TreeSet<>());
        int slot = 0;
        // Walks up from 0 to the first gap, so freed slots are reused before new ones: used {0, 1,
        // 3} gives 2.
        while (used.contains(slot)) {
            slot++;
        }
        used.add(slot);
        setDirty();
        return slot;
    }

    public void freeSlot(String dimensionId, int slot) {
        TreeSet<Integer> used = usedSlots.get(dimensionId);
        // remove returns false for a slot that is not taken, so freeing it twice changes nothing.
        if (used != null && used.remove(slot)) {
            setDirty();
        }
    }

    /**
     * The Z offset for this use of the slot, then moves the next use one chunk further, wrapping within
     * a quarter of the zone, so a structure placed right after the last one was released does not land on
     * blocks still being cleared.
     */
    public int getAndIncrementSlotZOffset(String dimensionId, int slot, int zoneSize) {
        String key = dimensionId + "#" + slot;
        int offset = slotZOffsets.getOrDefault(key, 0);
        // The span is a quarter of the zone but at least 16, and offsets step by 16 and wrap at
        // it. Example: zoneSize 256 gives span 64 and offsets 0, 16, 32, 48, then 0 again;
        // zoneSize 32 gives span 16, so the offset stays 0.
        int span = Math.max(Z_OFFSET_STEP, zoneSize / 4);
        slotZOffsets.put(key, (offset + Z_OFFSET_STEP) % span);
        setDirty();
        return offset;
    }
}

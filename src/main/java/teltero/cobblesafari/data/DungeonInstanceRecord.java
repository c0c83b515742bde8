/*
 * Immutable saved state of one dungeon instance, kept by DungeonPositionSavedData and turned into
 * NBT by save and load. The factory methods create main or sub instances with random ids. Every
 * change, such as marking it for deletion or consuming, refunding or clearing a player's
 * sub-dungeon entry, returns a new record with all other fields copied. Spent entries are strings
 * joining the player UUID and the device position's packed long, so they save as a plain string
 * list.
 */
package teltero.cobblesafari.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * One dungeon instance: its zone slot in its dimension, the chunks its structure covers and the
 * sections to clear around the anchor when it is released, who made it and, for a sub-dungeon, the
 * parent instance and the warp-ride roll that led there. Each player gets one sub-dungeon entry per
 * device of an instance; the spent ones are kept here. Immutable: changes give a copy.
 */
public record DungeonInstanceRecord(UUID instanceId, String dimensionId, int slot, BlockPos anchor,
                                    int chunkMinX, int chunkMinZ, int chunkMaxX, int chunkMaxZ,
                                    int clearSectionsBelow, int clearSectionsAbove, int zoneSize,
                                    @Nullable UUID parentInstanceId, @Nullable UUID owner, boolean subInstance,
                                    int grantedTicks, int typeId, int tier, int distance,
                                    boolean pendingDeletion, Set<String> spentSubEntries) {

    public DungeonInstanceRecord {
        // The copy is unmodifiable, so neither callers nor the with methods can change a record's
        // set in place; Set.copyOf throws on null entries.
        spentSubEntries = Set.copyOf(spentSubEntries);
    }

    /** A new sub-dungeon instance with a fresh id. */
    public static DungeonInstanceRecord createSub(String dimensionId, int slot, BlockPos anchor,
                                                  int chunkMinX, int chunkMinZ, int chunkMaxX, int chunkMaxZ,
                                                  int clearSectionsBelow, int clearSectionsAbove, int zoneSize,
                                                  @Nullable UUID parentInstanceId, UUID owner, int grantedTicks,
                                                  int typeId, int tier, int distance) {
        // immutable() keeps a mutable position the caller changes later from moving the anchor; a
        // new sub instance is not pending deletion and has no spent entries.
        return new DungeonInstanceRecord(UUID.randomUUID(), dimensionId, slot, anchor.immutable(),
                chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ, clearSectionsBelow, clearSectionsAbove, zoneSize,
                parentInstanceId, owner, true, grantedTicks, typeId, tier, distance, false, Set.of());
    }

    /** A new main dungeon instance with a fresh id, entered through a portal. */
    public static DungeonInstanceRecord createMain(String dimensionId, int slot, BlockPos anchor,
                                                   int chunkMinX, int chunkMinZ, int chunkMaxX, int chunkMaxZ,
                                                   int clearSectionsBelow, int clearSectionsAbove, int zoneSize, UUID owner) {
        // A main instance has no parent, zero for all four ride values and no spent entries.
        return new DungeonInstanceRecord(UUID.randomUUID(), dimensionId, slot, anchor.immutable(),
                chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ, clearSectionsBelow, clearSectionsAbove, zoneSize,
                null, owner, false, 0, 0, 0, 0, false, Set.of());
    }

    public boolean isSubInstance() {
        return subInstance;
    }

    /** Whether the block lies in the chunks the instance covers (any height). */
    public boolean covers(BlockPos pos) {
        // Shifting right by 4 divides by 16 rounding down, so block -1 falls in chunk -1 as in
        // Minecraft's chunk grid; both bounds are inclusive.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        return cx >= chunkMinX && cx <= chunkMaxX && cz >= chunkMinZ && cz <= chunkMaxZ;
    }

    private static String entryKey(UUID player, BlockPos device) {
        // The bar separates the UUID text from the packed position, so the UUID plus the bar is a
        // prefix shared by all of one player's keys and by no one else's.
        return player + "|" + device.asLong();
    }

    public boolean hasSpentSubEntry(UUID player, BlockPos device) {
        return spentSubEntries.contains(entryKey(player, device));
    }

    public DungeonInstanceRecord withSubEntryConsumed(UUID player, BlockPos device) {
        // A mutable copy is edited and wrapped in a new record; consuming a key that is already
        // spent leaves the set unchanged but still returns a new record.
        Set<String> spent = new HashSet<>(spentSubEntries);
        spent.add(entryKey(player, device));
        return withSpent(spent);
    }

    public DungeonInstanceRecord withSubEntryRefunded(UUID player, BlockPos device) {
        Set<String> spent = new HashSet<>(spentSubEntries);
        // Refunding an entry that was never spent leaves the set unchanged.
        spent.remove(entryKey(player, device));
        return withSpent(spent);
    }

    public DungeonInstanceRecord withSubEntriesClearedFor(UUID player) {
        Set<String> spent = new HashSet<>(spentSubEntries);
        // Matching the UUID followed by the bar removes every device entry of that player and
        // leaves other players' entries alone.
        spent.removeIf(key -> key.startsWith(player + "|"));
        return withSpent(spent);
    }

    public DungeonInstanceRecord withPendingDeletion() {
        return new DungeonInstanceRecord(instanceId, dimensionId, slot, anchor, chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ,
                clearSectionsBelow, clearSectionsAbove, zoneSize, parentInstanceId, owner, subInstance, grantedTicks,
                typeId, tier, distance, true, spentSubEntries);
    }

    /**
     * Shared by the three entry changes; the constructor turns the edited set back into an
     * unmodifiable copy.
     */
    private DungeonInstanceRecord withSpent(Set<String> spent) {
        return new DungeonInstanceRecord(instanceId, dimensionId, slot, anchor, chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ,
                clearSectionsBelow, clearSectionsAbove, zoneSize, parentInstanceId, owner, subInstance, grantedTicks,
                typeId, tier, distance, pendingDeletion, spent);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", instanceId);
        tag.putString("Dimension", dimensionId);
        tag.putInt("Slot", slot);
        tag.put("Anchor", NbtUtils.writeBlockPos(anchor));
        // Chunk bounds here and ride values below are packed in fixed orders that load reads back
        // by index, so both methods must keep the same order.
        tag.putIntArray("Chunks", new int[] {chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ});
        tag.putInt("ClearBelow", clearSectionsBelow);
        tag.putInt("ClearAbove", clearSectionsAbove);
        tag.putInt("ZoneSize", zoneSize);
        // Nullable ids are written only when present; load checks hasUUID and gives null when they
        // are absent.
        if (parentInstanceId != null) {
            tag.putUUID("Parent", parentInstanceId);
        }
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        tag.putBoolean("Sub", subInstance);
        tag.putIntArray("Ride", new int[] {grantedTicks, typeId, tier, distance});
        tag.putBoolean("PendingDeletion", pendingDeletion);
        ListTag spent = new ListTag();
        spentSubEntries.forEach(key -> spent.add(StringTag.valueOf(key)));
        tag.put("SpentEntries", spent);
        return tag;
    }

    public static DungeonInstanceRecord load(CompoundTag tag) {
        int[] chunks = tag.getIntArray("Chunks");
        int[] ride = tag.getIntArray("Ride");
        Set<String> spent = new HashSet<>();
        // getList with TAG_STRING gives an empty list when the key is missing or holds another
        // type, so such a tag loads with no spent entries.
        ListTag list = tag.getList("SpentEntries", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            spent.add(list.getString(i));
        }
        // A missing or unreadable anchor loads as BlockPos.ZERO.
        return new DungeonInstanceRecord(tag.getUUID("Id"), tag.getString("Dimension"), tag.getInt("Slot"),
                NbtUtils.readBlockPos(tag, "Anchor").orElse(BlockPos.ZERO), chunks[0], chunks[1], chunks[2], chunks[3],
                tag.getInt("ClearBelow"), tag.getInt("ClearAbove"), tag.getInt("ZoneSize"),
                tag.hasUUID("Parent") ? tag.getUUID("Parent") : null, tag.hasUUID("Owner") ? tag.getUUID("Owner") : null,
                tag.getBoolean("Sub"), ride[0], ride[1], ride[2], ride[3], tag.getBoolean("PendingDeletion"), spent);
    }
}

/*
 * Maps each hyperspace instance UUID to a HyperspaceZone (a star value, a list of type strings and
 * a list of target species strings), stored as one saved-data record on the overworld's data
 * storage. get(server) returns that record, loading it through load the first time or creating it
 * empty. put and remove change the in-memory map and call setDirty, so the game later persists it
 * through save. readStrings and writeStrings convert the two string lists to and from NBT string
 * lists for load and save.
 */
package teltero.cobblesafari.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Overworld-persisted map of hyperspace instance id -> the zone stored for it.
 */
public class HyperspaceZoneSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_hyperspace_zones";
    private static final String KEY_ZONES = "Zones";
    private static final String KEY_INSTANCE = "Instance";
    private static final String KEY_STAR = "Star";
    private static final String KEY_TYPES = "Types";
    private static final String KEY_SPECIES = "Species";

    private final Map<UUID, HyperspaceZone> zones = new HashMap<>();

    public static HyperspaceZoneSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HyperspaceZoneSavedData data = new HyperspaceZoneSavedData();
        ListTag list = tag.getList(KEY_ZONES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag zoneTag = list.getCompound(i);
            // Entries lacking an instance UUID are skipped. A missing Star reads as 0 and a
            // missing or non-string list reads as empty, so partial entries still load.
            if (!zoneTag.hasUUID(KEY_INSTANCE)) continue;
            data.zones.put(zoneTag.getUUID(KEY_INSTANCE), new HyperspaceZone(
                    zoneTag.getInt(KEY_STAR),
                    readStrings(zoneTag.getList(KEY_TYPES, Tag.TAG_STRING)),
                    readStrings(zoneTag.getList(KEY_SPECIES, Tag.TAG_STRING))));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, HyperspaceZone> entry : zones.entrySet()) {
            CompoundTag zoneTag = new CompoundTag();
            zoneTag.putUUID(KEY_INSTANCE, entry.getKey());
            zoneTag.putInt(KEY_STAR, entry.getValue().star());
            zoneTag.put(KEY_TYPES, writeStrings(entry.getValue().types()));
            // Both lists are always written, even when empty, and load reads them back as empty
            // lists.
            zoneTag.put(KEY_SPECIES, writeStrings(entry.getValue().targetSpecies()));
            list.add(zoneTag);
        }
        tag.put(KEY_ZONES, list);
        return tag;
    }

    public static HyperspaceZoneSavedData get(MinecraftServer server) {
        DimensionDataStorage storage = server.getLevel(Level.OVERWORLD).getDataStorage();
        return storage.computeIfAbsent(
                new Factory<>(HyperspaceZoneSavedData::new, HyperspaceZoneSavedData::load, null),
                DATA_NAME);
    }

    public @Nullable HyperspaceZone get(UUID instanceId) {
        return zones.get(instanceId);
    }

    /**
     * Replaces any zone already stored for the id and always marks the data dirty.
     */
    public void put(UUID instanceId, HyperspaceZone zone) {
        zones.put(instanceId, zone);
        setDirty();
    }

    /** Forgets the zone stored for a single instance. */
    public void remove(UUID instanceId) {
        // setDirty runs only when a zone was actually removed.
        if (zones.remove(instanceId) != null) {
            setDirty();
        }
    }

    private static List<String> readStrings(ListTag list) {
        List<String> out = new ArrayList<>(list.size());
        // The list was read with TAG_STRING as its element type, so each index holds a string tag.
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getString(i));
        }
        return out;
    }

    private static ListTag writeStrings(java.util.List<String> values) {
        ListTag list = new ListTag();
        for (String v : values) {
            list.add(StringTag.valueOf(v));
        }
        return list;
    }
}

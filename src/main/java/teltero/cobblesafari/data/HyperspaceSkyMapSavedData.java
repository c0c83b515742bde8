/*
 * Keeps, for each hyperspace instance UUID, the skymap colors and where they came from, plus one
 * set of spawn skymap colors, in a single saved-data record on the overworld's data storage.
 * get(server) loads that record through load the first time or creates it empty. The instance
 * get/put/remove and spawn color accessors then work on the in-memory map and field. put and
 * setSpawnColors always call setDirty, and remove does only when it removed something, so the game
 * writes the data back through save. Key names must match between save and load.
 */
package teltero.cobblesafari.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Overworld-persisted cache of the hyperspace skymap colors per instance, together with
 * the {@link Source} they came from, plus the spawn skymap colors.
 * Entries loaded as {@link Source#PORTAL} without colors fall back to {@link Source#SPAWN}.
 */
public class HyperspaceSkyMapSavedData extends SavedData {

    /**
     * Name of the saved-data file; changing it makes existing worlds start with an empty cache.
     */
    private static final String DATA_NAME = "cobblesafari_hyperspace_skymaps";
    private static final String KEY_INSTANCES = "Instances";
    private static final String KEY_INSTANCE = "InstanceId";
    private static final String KEY_SOURCE = "Source";
    private static final String KEY_COLORS = "Colors";
    private static final String KEY_SPAWN = "Spawn";

    public enum Source {PORTAL, SPAWN}

    public record Entry(Source source, @Nullable byte[] colors) {
        /**
         * The accessor is declared again only to carry the nullable annotation: colors is null
         * when nothing was stored, as load sets for every SPAWN entry.
         */
        public @Nullable byte[] colors() {return colors;}
    }

    private final Map<UUID, Entry> instances = new HashMap<>();
    private byte[] spawnColors;

    public static HyperspaceSkyMapSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        HyperspaceSkyMapSavedData data = new HyperspaceSkyMapSavedData();
        ListTag list = tag.getList(KEY_INSTANCES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.getCompound(i);
            // Entries without a UUID cannot be keyed and are skipped.
            if (!entryTag.hasUUID(KEY_INSTANCE)) continue;
            // Every entry starts as SPAWN with no colors and becomes PORTAL only when the Source
            // string is PORTAL and a byte array is present. For example, Source PORTAL with no
            // Colors loads as Entry(SPAWN, null), and colors saved with a SPAWN entry are dropped.
            Source source = Source.SPAWN;
            byte[] colors = null;
            if (Source.PORTAL.name().equals(entryTag.getString(KEY_SOURCE)) && entryTag.contains(KEY_COLORS, Tag.TAG_BYTE_ARRAY)) {
                source = Source.PORTAL;
                colors = entryTag.getByteArray(KEY_COLORS);
            }
            data.instances.put(entryTag.getUUID(KEY_INSTANCE), new Entry(source, colors));
        }
        // Without this key, spawnColors stays null.
        if (tag.contains(KEY_SPAWN, Tag.TAG_BYTE_ARRAY)) {
            data.spawnColors = tag.getByteArray(KEY_SPAWN);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Entry> entry : instances.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID(KEY_INSTANCE, entry.getKey());
            entryTag.putString(KEY_SOURCE, entry.getValue().source().name());
            // Colors are written only when present, so a null array round-trips as a missing key.
            if (entry.getValue().colors() != null) {
                entryTag.putByteArray(KEY_COLORS, entry.getValue().colors());
            }
            list.add(entryTag);
        }
        tag.put(KEY_INSTANCES, list);
        if (spawnColors != null) {
            tag.putByteArray(KEY_SPAWN, spawnColors);
        }
        return tag;
    }

    public static HyperspaceSkyMapSavedData get(MinecraftServer server) {
        DimensionDataStorage storage = server.getLevel(Level.OVERWORLD).getDataStorage();
        return storage.computeIfAbsent(
                new Factory<>(HyperspaceSkyMapSavedData::new, HyperspaceSkyMapSavedData::load, null),
                DATA_NAME);
    }

    public @Nullable Entry get(UUID instanceId) {
        return instances.get(instanceId);
    }

    public void put(UUID instanceId, Entry entry) {
        instances.put(instanceId, entry);
        setDirty();
    }

    public void remove(UUID instanceId) {
        // Marks dirty only when an entry really existed, so removing an unknown id causes no save.
        if (instances.remove(instanceId) != null) {
            setDirty();
        }
    }

    public @Nullable byte[] getSpawnColors() {
        return spawnColors;
    }

    public void setSpawnColors(byte[] colors) {
        this.spawnColors = colors;
        setDirty();
    }
}

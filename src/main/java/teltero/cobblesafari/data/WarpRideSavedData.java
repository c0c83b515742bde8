/*
 * Keeps, per player UUID, the invulnerable and no-gravity flags they had before a warp ride, in
 * one saved-data entry in the overworld so the flags survive restarts. markRiding records the
 * flags and consume removes and returns them, and each marks the data dirty so the game writes it
 * back. load and save convert the map to and from a list of compound tags under "Riders", one tag
 * per player.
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
 * Persists, per player, the invulnerability and no-gravity state held before a warp ride,
 * so it can be restored once the ride is over.
 */
public class WarpRideSavedData extends SavedData {

    private static final String DATA_NAME = "cobblesafari_warp_ride_bodies";
    private static final String KEY_RIDERS = "Riders";
    private static final String KEY_UUID = "Uuid";
    private static final String KEY_PRIOR_INVULNERABLE = "PriorInvulnerable";
    private static final String KEY_PRIOR_NO_GRAVITY = "PriorNoGravity";

    public record PriorBody(boolean invulnerable, boolean noGravity) {}

    /**
     * The map is keyed by player UUID, so calling markRiding again for the same player before
     * consume replaces their earlier flags.
     */
    private final Map<UUID, PriorBody> riding = new HashMap<>();

    public static WarpRideSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        WarpRideSavedData data = new WarpRideSavedData();
        if (tag.contains(KEY_RIDERS, Tag.TAG_LIST)) {
            ListTag list = tag.getList(KEY_RIDERS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // Entries without a UUID are skipped. A missing boolean key reads as false.
                if (entry.hasUUID(KEY_UUID)) {
                    data.riding.put(entry.getUUID(KEY_UUID), new PriorBody(
                            entry.getBoolean(KEY_PRIOR_INVULNERABLE),
                            entry.getBoolean(KEY_PRIOR_NO_GRAVITY)));
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PriorBody> entry : riding.entrySet()) {
            CompoundTag riderTag = new CompoundTag();
            riderTag.putUUID(KEY_UUID, entry.getKey());
            riderTag.putBoolean(KEY_PRIOR_INVULNERABLE, entry.getValue().invulnerable());
            riderTag.putBoolean(KEY_PRIOR_NO_GRAVITY, entry.getValue().noGravity());
            list.add(riderTag);
        }
        tag.put(KEY_RIDERS, list);
        return tag;
    }

    public static WarpRideSavedData get(MinecraftServer server) {
        // Always using the overworld's storage means every dimension shares one instance.
        // computeIfAbsent loads it from the file named by DATA_NAME, or builds an empty one when
        // no file exists.
        DimensionDataStorage storage = server.getLevel(Level.OVERWORLD).getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(WarpRideSavedData::new, WarpRideSavedData::load, null),
                DATA_NAME);
    }

    public void markRiding(UUID player, boolean priorInvulnerable, boolean priorNoGravity) {
        riding.put(player, new PriorBody(priorInvulnerable, priorNoGravity));
        setDirty();
    }

    @Nullable
    public PriorBody consume(UUID player) {
        // Removing and returning in one step means a second consume for the same player returns
        // null and does not mark the data dirty.
        PriorBody prior = riding.remove(player);
        if (prior != null) {
            setDirty();
        }
        return prior;
    }

    /**
     * Unlike consume, this leaves the stored flags in place.
     */
    public boolean isMarked(UUID player) {
        return riding.containsKey(player);
    }
}

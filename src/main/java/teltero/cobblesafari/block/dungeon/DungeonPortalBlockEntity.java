/*
 * Keeps a portal's timing and destination on its block entity, saves them, and sends them to
 * clients through the update tag. open sets the id, opening tick, lifetime and destination. Each
 * tick, serverTick works out the remaining lifetime from the level's game time and asks
 * PortalSpawnManager to close the portal once it has run out. The instance id is filled in later
 * through setInstanceId.
 */
package teltero.cobblesafari.block.dungeon;

import java.util.UUID;

import teltero.cobblesafari.dungeon.PortalSpawnManager;
import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A dungeon portal's id, opening tick, lifetime and destination, and, once a player went in, the instance an
 * entrance leads into. The portal is open from its spawn tick for its lifetime; a portal opened late (a spawner
 * catching up) has less of it left.
 */
public class DungeonPortalBlockEntity extends BlockEntity {
    private static final String KEY_PORTAL_ID = "PortalId";
    private static final String KEY_SPAWN_TICK = "SpawnTick";
    private static final String KEY_LIFETIME = "LifetimeTicks";
    private static final String KEY_DUNGEON = "Dungeon";
    private static final String KEY_MANAGED = "Managed";
    private static final String KEY_INSTANCE = "Instance";

    @Nullable
    private UUID portalId;
    private long spawnTick;
    private int lifetimeTicks;
    @Nullable
    private String dungeonId;
    private boolean managed;
    @Nullable
    private UUID instanceId;

    public DungeonPortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_PORTAL, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DungeonPortalBlockEntity be) {
        // Remaining lifetime counts from spawnTick, not from when the block entity loaded, so game
        // time keeps using it up while the chunk is unloaded.
        if (level instanceof ServerLevel serverLevel && be.getRemainingLifetimeTicks() <= 0) {
            PortalSpawnManager.closePortalNaturally(serverLevel, pos);
        }
    }

    public void open(UUID portalId, long spawnTick, int lifetimeTicks, @Nullable String dungeonId, boolean managed) {
        this.portalId = portalId;
        this.spawnTick = spawnTick;
        // The lifetime is clamped to at least one tick, so a zero or negative lifetime still opens
        // the portal; open with a lifetime of 0 stores 1.
        this.lifetimeTicks = Math.max(1, lifetimeTicks);
        this.dungeonId = dungeonId;
        this.managed = managed;
        setChanged();
    }

    @Nullable
    public UUID getPortalId() {
        return portalId;
    }

    public long getSpawnTick() {
        return spawnTick;
    }

    /** The lifetime the portal was opened with, at least one tick. */
    public int getEffectiveLifetimeTicks() {
        return lifetimeTicks;
    }

    public long getRemainingLifetimeTicks() {
        // Example: a portal spawned at tick 1000 with 600 ticks has 200 left at game tick 1400.
        // From tick 1600 on it has 0, and the next server tick closes it. Without a level, the
        // full lifetime is reported.
        return level == null ? lifetimeTicks : Math.max(0L, spawnTick + lifetimeTicks - level.getGameTime());
    }

    /** The destination dungeon, whose appearance the portal shows; null for the default Hoopa ring. */
    @Nullable
    public String getAppearanceDungeonId() {
        return dungeonId;
    }

    /** The instance this entrance leads into, or null before anyone went in. */
    @Nullable
    public UUID getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(UUID instanceId) {
        this.instanceId = instanceId;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Null fields write no key, and load turns a missing key back into null.
        if (portalId != null) {
            tag.putUUID(KEY_PORTAL_ID, portalId);
        }
        tag.putLong(KEY_SPAWN_TICK, spawnTick);
        tag.putInt(KEY_LIFETIME, lifetimeTicks);
        if (dungeonId != null) {
            tag.putString(KEY_DUNGEON, dungeonId);
        }
        tag.putBoolean(KEY_MANAGED, managed);
        if (instanceId != null) {
            tag.putUUID(KEY_INSTANCE, instanceId);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        portalId = tag.hasUUID(KEY_PORTAL_ID) ? tag.getUUID(KEY_PORTAL_ID) : null;
        // Missing numbers load as zero, which is what CompoundTag returns for absent keys.
        spawnTick = tag.getLong(KEY_SPAWN_TICK);
        lifetimeTicks = tag.getInt(KEY_LIFETIME);
        dungeonId = tag.contains(KEY_DUNGEON) ? tag.getString(KEY_DUNGEON) : null;
        managed = tag.getBoolean(KEY_MANAGED);
        instanceId = tag.hasUUID(KEY_INSTANCE) ? tag.getUUID(KEY_INSTANCE) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data when the chunk is sent, so the client knows the
        // destination dungeon for drawing.
        return saveWithoutMetadata(registries);
    }
}

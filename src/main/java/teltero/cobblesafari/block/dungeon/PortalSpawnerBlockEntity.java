package teltero.cobblesafari.block.dungeon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensionEntry;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.dungeon.PortalSpawnManager;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side state of a portal spawner: settings, the tracked portal and the
 * spawn schedule.
 *
 * Scheduling is computed from absolute tick math on the persisted
 * {@code nextSpawnTick}, so a spawner that was unloaded for a while
 * fast-forwards past the cycles it missed as soon as its chunk loads.
 */
public class PortalSpawnerBlockEntity extends BlockEntity {

    public static final int MIN_LIFESPAN_SECONDS = 10;
    /**
     * 86,400 seconds is 24 hours; times 20 it is 1,728,000 ticks, far within int range.
     */
    public static final int MAX_SECONDS = 86_400;
    /** Lowest configurable signal threshold. */
    public static final int MIN_SIGNAL = 1;
    public static final int MAX_SIGNAL = 15;

    private static final int DEFAULT_LIFESPAN_SECONDS = 30 * 60;
    private static final int DEFAULT_INTERVAL_SECONDS = 5 * 60;
    private static final int DEFAULT_MIN_INTERVAL_SECONDS = 5 * 60;
    private static final int DEFAULT_MAX_INTERVAL_SECONDS = 15 * 60;

    /**
     * Sentinel for "no schedule"; no real game tick reaches Long.MIN_VALUE.
     */
    private static final long UNSET = Long.MIN_VALUE;
    private static final int CHECK_INTERVAL_TICKS = 20;
    /** Guard for the catch-up loop against absurd cycle counts after very long
     *  downtimes. */
    private static final int MAX_CATCH_UP_CYCLES = 10_000;
    /**
     * Multiplier applied to the cycle index before it is XORed with the position in the cooldown
     * seed.
     */
    private static final long CYCLE_SEED_MIX = 0x9E3779B97F4A7C15L;

    /**
     * Saved NBT keys; renaming one makes existing worlds load the default for it.
     */
    private static final String KEY_ENABLED = "Enabled";
    private static final String KEY_DESTINATION = "Destination";
    private static final String KEY_LIFESPAN = "LifespanSeconds";
    private static final String KEY_MODE = "Mode";
    private static final String KEY_INTERVAL = "IntervalSeconds";
    private static final String KEY_MIN_INTERVAL = "MinIntervalSeconds";
    private static final String KEY_MAX_INTERVAL = "MaxIntervalSeconds";
    private static final String KEY_MIN_SIGNAL = "MinSignal";
    private static final String KEY_PORTAL_ID = "PortalId";
    private static final String KEY_NEXT_SPAWN = "NextSpawnTick";
    private static final String KEY_CYCLE = "CycleIndex";
    private static final String KEY_LAST_POWERED = "LastPowered";
    private static final String KEY_PENDING_PULSE = "PendingPulse";

    /** Requested spawner settings, applied through {@link #applySettings}. */
    public record Settings(boolean enabled, String destination, int lifespanSeconds,
                           PortalSpawnerMode mode, int intervalSeconds,
                           int minIntervalSeconds, int maxIntervalSeconds, int minSignal) {
    }

    private boolean enabled = false;
    private String destination = "";
    private int lifespanSeconds = DEFAULT_LIFESPAN_SECONDS;
    private PortalSpawnerMode mode = PortalSpawnerMode.INTERVAL;
    private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;
    private int minIntervalSeconds = DEFAULT_MIN_INTERVAL_SECONDS;
    private int maxIntervalSeconds = DEFAULT_MAX_INTERVAL_SECONDS;
    private int minSignal = MIN_SIGNAL;

    @Nullable
    private UUID portalId;
    /** Tick of the next scheduled spawn; {@link #UNSET} when no schedule is running. */
    private long nextSpawnTick = UNSET;
    private long cycleIndex = 0;
    private boolean lastPowered = false;
    private boolean pendingPulse = false;

    // Transient state, not persisted; recomputed on every schedule check.
    private PortalSpawnerStatus status = PortalSpawnerStatus.DISABLED;
    /**
     * Tick the current status ends at; 0 for statuses without a countdown.
     */
    private long statusEndTick = 0;
    private boolean checkedSinceLoad = false;
    /**
     * Limits the bad-destination warning to once; cleared by applySettings.
     */
    private boolean warnedBadDestination = false;

    public PortalSpawnerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.PORTAL_SPAWNER, pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PortalSpawnerBlockEntity be) {
        // Client-side copies never schedule or spawn.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        long gameTime = level.getGameTime();
        // First tick after every chunk load: check immediately so elapsed
        // game time is honored right away.
        if (be.checkedSinceLoad && Math.floorMod(gameTime + pos.hashCode(), CHECK_INTERVAL_TICKS) != 0) {
            return;
        }
        be.checkedSinceLoad = true;
        be.checkSchedule(serverLevel, gameTime);
    }

    private void checkSchedule(ServerLevel level, long now) {
        if (!enabled) {
            status = PortalSpawnerStatus.DISABLED;
            return;
        }
        DungeonPortalBlockEntity alive = trackedPortal(level);
        if (alive != null) {
            // Close tick of the live portal, used both as the status end and as the start of the
            // next cooldown.
            long closesAt = alive.getSpawnTick() + alive.getEffectiveLifetimeTicks();
            // No schedule yet while our portal is open: plan the next spawn
            // after it closes. Redstone keeps no schedule.
            if (nextSpawnTick == UNSET && mode != PortalSpawnerMode.REDSTONE) {
                // Post-increment: every roll uses a new cycle number, so random cooldowns differ
                // per cycle.
                nextSpawnTick = closesAt + rollCooldownTicks(cycleIndex++);
                setChanged();
            }
            setStatus(PortalSpawnerStatus.OPEN, closesAt);
            return;
        }
        // Our portal is gone or expired: close it if still present and forget it.
        closeStalePortal(level);
        if (mode == PortalSpawnerMode.REDSTONE) {
            tickRedstone(level, now);
            return;
        }
        long before = nextSpawnTick;
        if (nextSpawnTick == UNSET) {
            nextSpawnTick = now; // first check after placing/enabling: spawn now
        }
        int caught = 0;
        // A cycle whose whole lifespan is already over is skipped; one still within its lifespan
        // is spawned late. Example: lifespan 36000 ticks, interval 6000, nextSpawnTick 1000, now
        // 50000: 37000 <= 50000, so advance to 43000; 79000 > 50000 stops; spawn with spawnAt
        // 43000.
        while (nextSpawnTick + lifespanTicks() <= now) {
            // After 10,000 skipped cycles it stops counting and spawns now.
            if (++caught > MAX_CATCH_UP_CYCLES) {
                nextSpawnTick = now;
                break;
            }
            // Missed cycles are skipped, never replayed.
            nextSpawnTick += lifespanTicks() + rollCooldownTicks(cycleIndex++);
        }
        // Marks the chunk dirty only when the schedule actually moved.
        if (nextSpawnTick != before) {
            setChanged();
        }
        if (now < nextSpawnTick) {
            setStatus(PortalSpawnerStatus.COOLDOWN, nextSpawnTick);
            return;
        }
        // The next cycle counts from the scheduled tick rather than now, so a late check does not
        // shift the schedule.
        long spawnAt = nextSpawnTick;
        if (trySpawn(level, spawnAt)) {
            nextSpawnTick = spawnAt + lifespanTicks() + rollCooldownTicks(cycleIndex++);
            setChanged();
            setStatus(PortalSpawnerStatus.OPEN, spawnAt + lifespanTicks());
        } else {
            // nextSpawnTick stays due, so every later check retries; if blocked past the lifespan,
            // the catch-up loop skips that cycle.
            setStatus(PortalSpawnerStatus.BLOCKED, 0L);
        }
    }

    /**
     * Advances the redstone state machine: a spawn happens only when a pulse is
     * armed and the portal can be placed, so a pulse arriving while the spawn
     * site is occupied stays armed and fires once the site frees up, as long
     * as the signal has not dropped.
     */
    private void tickRedstone(ServerLevel level, long now) {
        if (!pendingPulse) {
            setStatus(PortalSpawnerStatus.WAITING_SIGNAL, 0L);
            return;
        }
        if (trySpawn(level, now)) {
            pendingPulse = false;
            setChanged();
            setStatus(PortalSpawnerStatus.OPEN, now + lifespanTicks());
        } else {
            setStatus(PortalSpawnerStatus.BLOCKED, 0L);
        }
    }

    /**
     * Updates the stored signal state: a rising edge arms a pulse, dropping
     * below the threshold disarms it. In redstone mode a rising edge on an
     * enabled spawner triggers a schedule check right away.
     */
    public void onSignal(ServerLevel level, int signal) {
        // Powered means at least the configured threshold, 1 to 15.
        boolean nowPowered = signal >= minSignal;
        boolean rising = nowPowered && !lastPowered;
        boolean dirty = nowPowered != lastPowered;
        if (rising) {
            pendingPulse = true;
        } else if (!nowPowered) {
            // Losing the signal disarms a pulse that never fired; that counts as a change to save.
            dirty |= pendingPulse;
            pendingPulse = false;
        }
        lastPowered = nowPowered;
        if (dirty) {
            setChanged();
        }
        if (rising && enabled && mode == PortalSpawnerMode.REDSTONE) {
            checkSchedule(level, level.getGameTime());
        }
    }

    /** Records the current signal as the baseline so an already-powered block
     *  does not count as a fresh rising edge. */
    public void initSignal(int signal) {
        // Sets the baseline without arming a pulse.
        lastPowered = signal >= minSignal;
        setChanged();
    }

    /** Where the portal generates: on top of the pad, or underneath for hanging spawners. */
    private BlockPos portalPos() {
        return getBlockState().getValue(PortalSpawnerBlock.HANGING)
                ? worldPosition.below()
                : worldPosition.above();
    }

    private boolean trySpawn(ServerLevel level, long spawnTick) {
        BlockPos target = portalPos();
        // Spawns only into a replaceable block such as air; anything else counts as blocked.
        if (!level.getBlockState(target).canBeReplaced()) {
            return false;
        }
        UUID id = PortalSpawnManager.spawnManagedPortal(
                level, target, getBlockState().getValue(PortalSpawnerBlock.FACING),
                resolveDestination(), spawnTick, lifespanTicks(), true);
        // A null id from the manager is handled like a blocked site.
        if (id == null) {
            return false;
        }
        portalId = id;
        setChanged();
        return true;
    }

    /** Null means a random dungeon is used. */
    @Nullable
    private DungeonConfig resolveDestination() {
        if (destination.isEmpty()) {
            return null;
        }
        DungeonConfig config = DungeonDimensions.getDungeonById(destination);
        // A dungeon with no portal pool entry counts as enabled.
        boolean enabledInPool = config != null
                && PortalSpawnConfig.getDimensionConfig(config.getId())
                        .map(DungeonDimensionEntry::isEnabled).orElse(true);
        if (config == null || config.isSubDungeon() || !enabledInPool) {
            // Unusable destination (missing, a sub-dungeon, or disabled in the
            // portal pool): fall back to a random one, but keep the stored id.
            if (!warnedBadDestination) {
                warnedBadDestination = true;
                CobbleSafari.LOGGER.warn("Portal Spawner at {} targets unusable dungeon '{}', using a random one",
                        worldPosition, destination);
            }
            return null;
        }
        return config;
    }

    /** The tracked portal, if it is still ours and not yet past its expiry. */
    @Nullable
    private DungeonPortalBlockEntity trackedPortal(Level level) {
        if (portalId == null) {
            return null;
        }
        // Matching by UUID keeps a different portal on the same spot from being treated as ours.
        if (level.getBlockEntity(portalPos()) instanceof DungeonPortalBlockEntity portal
                && portalId.equals(portal.getPortalId())
                && portal.getRemainingLifetimeTicks() > 0) {
            return portal;
        }
        return null;
    }

    /** Releases a tracked portal that is no longer alive. */
    private void closeStalePortal(ServerLevel level) {
        // Only reached when trackedPortal found nothing alive, so this closes an expired portal
        // still standing and clears the id.
        if (portalId == null) {
            return;
        }
        closeTrackedPortal(level);
    }

    /** Closes the tracked portal if it is ours and still present, then forgets it. */
    private void closeTrackedPortal(ServerLevel level) {
        if (portalId == null) {
            return;
        }
        BlockPos pos = portalPos();
        if (level.getBlockEntity(pos) instanceof DungeonPortalBlockEntity portal
                && portalId.equals(portal.getPortalId())) {
            // A portal with another id is left alone; only the stored id is dropped.
            PortalSpawnManager.closePortalNaturally(level, pos);
        }
        portalId = null;
        setChanged();
    }

    /** Called when the spawner block itself is removed. */
    public void onSpawnerRemoved(ServerLevel level) {
        closeTrackedPortal(level);
    }

    private int rollCooldownTicks(long cycle) {
        if (mode != PortalSpawnerMode.RANDOM_INTERVAL) {
            // Fixed interval; at most 86,400 seconds, so times 20 fits in int.
            return intervalSeconds * 20;
        }
        int span = maxIntervalSeconds - minIntervalSeconds;
        // span is 0 when min equals max, and negative if loaded data has min above max, since
        // loading does not swap them; both use min.
        if (span <= 0) {
            return minIntervalSeconds * 20;
        }
        // Deterministic per (spawner, cycle).
        var rng = RandomSource.create(worldPosition.asLong() ^ (cycle * CYCLE_SEED_MIX));
        // nextInt(span + 1) makes max inclusive: min 300, max 900 gives 300 to 900 seconds, 6000
        // to 18000 ticks.
        return (minIntervalSeconds + rng.nextInt(span + 1)) * 20;
    }

    private int lifespanTicks() {
        return lifespanSeconds * 20;
    }

    private void setStatus(PortalSpawnerStatus newStatus, long endTick) {
        status = newStatus;
        statusEndTick = endTick;
    }

    /** Applies requested settings, clamping them to the allowed ranges. */
    public void applySettings(ServerLevel level, Settings incoming) {
        int newLifespan = clampSeconds(incoming.lifespanSeconds(), MIN_LIFESPAN_SECONDS);
        int newInterval = clampSeconds(incoming.intervalSeconds(), 0);
        int newMin = clampSeconds(incoming.minIntervalSeconds(), 0);
        int newMax = clampSeconds(incoming.maxIntervalSeconds(), 0);
        // A reversed range is swapped instead of rejected.
        if (newMin > newMax) {
            int swap = newMin;
            newMin = newMax;
            newMax = swap;
        }
        int newMinSignal = Math.clamp(incoming.minSignal(), MIN_SIGNAL, MAX_SIGNAL);
        // A null mode falls back to INTERVAL.
        PortalSpawnerMode newMode = incoming.mode() == null ? PortalSpawnerMode.INTERVAL : incoming.mode();

        boolean wasEnabled = enabled;
        // Destination and signal threshold are left out, so changing only those keeps the running
        // schedule.
        boolean timingChanged = newMode != mode
                || newLifespan != lifespanSeconds
                || newInterval != intervalSeconds
                || newMin != minIntervalSeconds
                || newMax != maxIntervalSeconds;

        enabled = incoming.enabled();
        destination = incoming.destination() == null ? "" : incoming.destination();
        lifespanSeconds = newLifespan;
        mode = newMode;
        intervalSeconds = newInterval;
        minIntervalSeconds = newMin;
        maxIntervalSeconds = newMax;
        minSignal = newMinSignal;
        // Allows a newly chosen bad destination to be warned about once.
        warnedBadDestination = false;

        if (!enabled) {
            // Disabling closes the current portal immediately.
            closeTrackedPortal(level);
            nextSpawnTick = UNSET;
            pendingPulse = false;
        } else if (!wasEnabled || timingChanged) {
            // Schedule restarts from scratch.
            nextSpawnTick = UNSET;
            pendingPulse = false;
            if (mode == PortalSpawnerMode.REDSTONE) {
                // Treat the live signal as a fresh edge so an already-powered
                // block arms a pulse.
                lastPowered = false;
                onSignal(level, level.getBestNeighborSignal(worldPosition));
            }
        }
        setChanged();
        // Rechecks at once so status, and a possible spawn, reflect the new settings.
        checkSchedule(level, level.getGameTime());
    }

    public String getDestination() {
        return destination;
    }

    private static int clampSeconds(int value, int min) {
        return Math.clamp(value, min, MAX_SECONDS);
    }

    public OpenPortalSpawnerConfigPayload createOpenPayload(ServerLevel level) {
        long now = level.getGameTime();
        // Refreshes status first so the GUI gets a current countdown.
        checkSchedule(level, now);

        List<String> destinations = new ArrayList<>(PortalSpawnManager.getEnabledDungeonIdsForCycle());
        // Keep a since-disabled/deleted destination visible so the choice is not
        // silently rewritten just by opening the GUI.
        if (!destination.isEmpty() && !destinations.contains(destination)) {
            destinations.add(destination);
        }
        // Remaining ticks, never negative; 0 for statuses without a countdown.
        long remaining = status.hasCountdown() ? Math.max(0L, statusEndTick - now) : 0L;
        return new OpenPortalSpawnerConfigPayload(
                worldPosition, enabled, destination, lifespanSeconds, mode.ordinal(), intervalSeconds,
                minIntervalSeconds, maxIntervalSeconds, minSignal, destinations, status.ordinal(), remaining);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(KEY_ENABLED, enabled);
        tag.putString(KEY_DESTINATION, destination);
        tag.putInt(KEY_LIFESPAN, lifespanSeconds);
        // Stored by ordinal, so reordering PortalSpawnerMode changes the mode of saved spawners.
        tag.putInt(KEY_MODE, mode.ordinal());
        tag.putInt(KEY_INTERVAL, intervalSeconds);
        tag.putInt(KEY_MIN_INTERVAL, minIntervalSeconds);
        tag.putInt(KEY_MAX_INTERVAL, maxIntervalSeconds);
        tag.putInt(KEY_MIN_SIGNAL, minSignal);
        if (portalId != null) {
            tag.putUUID(KEY_PORTAL_ID, portalId);
        }
        // UNSET is written as-is and read back unchanged, so "no schedule" survives a save.
        tag.putLong(KEY_NEXT_SPAWN, nextSpawnTick);
        tag.putLong(KEY_CYCLE, cycleIndex);
        tag.putBoolean(KEY_LAST_POWERED, lastPowered);
        tag.putBoolean(KEY_PENDING_PULSE, pendingPulse);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        enabled = tag.getBoolean(KEY_ENABLED);
        destination = tag.getString(KEY_DESTINATION);
        // Loaded values are clamped again, as saved data may be out of range; missing keys get the
        // defaults.
        lifespanSeconds = tag.contains(KEY_LIFESPAN) ? clampSeconds(tag.getInt(KEY_LIFESPAN), MIN_LIFESPAN_SECONDS) : DEFAULT_LIFESPAN_SECONDS;
        // An unknown ordinal loads as INTERVAL.
        mode = PortalSpawnerMode.byOrdinal(tag.getInt(KEY_MODE));
        intervalSeconds = tag.contains(KEY_INTERVAL) ? clampSeconds(tag.getInt(KEY_INTERVAL), 0) : DEFAULT_INTERVAL_SECONDS;
        minIntervalSeconds = tag.contains(KEY_MIN_INTERVAL) ? clampSeconds(tag.getInt(KEY_MIN_INTERVAL), 0) : DEFAULT_MIN_INTERVAL_SECONDS;
        maxIntervalSeconds = tag.contains(KEY_MAX_INTERVAL) ? clampSeconds(tag.getInt(KEY_MAX_INTERVAL), 0) : DEFAULT_MAX_INTERVAL_SECONDS;
        minSignal = tag.contains(KEY_MIN_SIGNAL) ? Math.clamp(tag.getInt(KEY_MIN_SIGNAL), MIN_SIGNAL, MAX_SIGNAL) : MIN_SIGNAL;
        portalId = tag.hasUUID(KEY_PORTAL_ID) ? tag.getUUID(KEY_PORTAL_ID) : null;
        nextSpawnTick = tag.contains(KEY_NEXT_SPAWN) ? tag.getLong(KEY_NEXT_SPAWN) : UNSET;
        cycleIndex = tag.getLong(KEY_CYCLE);
        lastPowered = tag.getBoolean(KEY_LAST_POWERED);
        pendingPulse = tag.getBoolean(KEY_PENDING_PULSE);
        // Re-run the check on the first serverTick after loading, so elapsed
        // offline time is honored immediately.
        checkedSinceLoad = false;
    }
}

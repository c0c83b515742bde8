/*
 * Picks the sky map each dungeon instance shows and pushes it to the players standing in that
 * instance. An instance reached from a portal in a dimension without a ceiling gets its own job
 * around the portal. Ceilinged dimensions, and portal maps more than 40% empty, fall back to one
 * shared map around the overworld spawn, which is built by a single job and kept in saved data.
 * Every 10 ticks a context scan records in SENT which instance each player stands in and sends a
 * payload only when that changes. When a job finishes, the map is resent to the players recorded
 * for that instance. clear resets all static state.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceSkyMapSavedData;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.network.HyperspaceSkyMapPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class HyperspaceSkyMapService {
    /**
     * A finished portal map whose missing ratio is above this value is discarded; for example 0.45
     * falls back to the spawn map.
     */
    private static final double MAX_MISSING_RATIO = 0.4;
    private static final int CONTEXT_INTERVAL_TICKS = 10;
    /**
     * Running portal jobs by instance; while one is present and no saved entry exists, payloadFor
     * answers with the static image.
     */
    private static final Map<UUID, HyperspaceSkyMapJob> INSTANCE_JOBS = new HashMap<>();
    /**
     * Player id mapped to the instance whose map that player was last sent.
     */
    private static final Map<UUID, UUID> SENT = new HashMap<>();
    private static HyperspaceSkyMapJob spawnJob;
    /**
     * Set when the spawn job found no colored column; it stops ensureSpawnMap from starting
     * another spawn job until clear runs.
     */
    private static boolean spawnMapUnavailable;

    private HyperspaceSkyMapService() {
    }

    public static void startForInstance(MinecraftServer server, UUID instanceId, ServerLevel portalLevel, BlockPos portalPos) {
        if (portalLevel.dimensionType().hasCeiling()) {
            useSpawnMap(server, instanceId);
            return;
        }
        INSTANCE_JOBS.put(instanceId, HyperspaceSkyMapJob.start(portalLevel, portalPos.getX(), portalPos.getZ()));
    }

    public static void tick(MinecraftServer server) {
        tickInstanceJobs(server);
        tickSpawnJob(server);
        if (server.getTickCount() % CONTEXT_INTERVAL_TICKS == 0) {
            tickContext(server);
        }
    }

    /**
     * Removing the job here means a job still running for this instance never saves its result.
     */
    public static void purgeInstance(MinecraftServer server, UUID instanceId) {
        INSTANCE_JOBS.remove(instanceId);
        HyperspaceSkyMapSavedData.get(server).remove(instanceId);
    }

    public static void onPlayerDisconnect(UUID playerId) {
        SENT.remove(playerId);
    }

    public static void clear() {
        INSTANCE_JOBS.clear();
        SENT.clear();
        spawnJob = null;
        spawnMapUnavailable = false;
    }

    /**
     * Finished jobs are removed through the iterator; an accepted map is saved with the PORTAL
     * source before resend, so payloadFor finds its colors.
     */
    private static void tickInstanceJobs(MinecraftServer server) {
        Iterator<Map.Entry<UUID, HyperspaceSkyMapJob>> it = INSTANCE_JOBS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, HyperspaceSkyMapJob> entry = it.next();
            HyperspaceSkyMapJob job = entry.getValue();
            job.tick();
            if (!job.isFinished()) {
                continue;
            }
            it.remove();
            UUID instanceId = entry.getKey();
            double missing = job.missingRatio();
            if (missing > MAX_MISSING_RATIO) {
                CobbleSafari.LOGGER.info("[Hyperspace] sky map of instance {} is {}% empty, using the spawn map", instanceId, Math.round(missing * 100));
                useSpawnMap(server, instanceId);
                continue;
            }
            HyperspaceSkyMapSavedData.get(server).put(instanceId, new HyperspaceSkyMapSavedData.Entry(
                    HyperspaceSkyMapSavedData.Source.PORTAL, job.encode()));
            resend(server, instanceId);
        }
    }

    private static void tickSpawnJob(MinecraftServer server) {
        if (spawnJob == null) {
            return;
        }
        spawnJob.tick();
        if (!spawnJob.isFinished()) {
            return;
        }
        HyperspaceSkyMapJob job = spawnJob;
        spawnJob = null;
        // A ratio of 1.0 means not one column got a color.
        if (job.missingRatio() >= 1.0) {
            CobbleSafari.LOGGER.warn("[Hyperspace] no generated chunk around the world spawn, the sky shows the fixed image");
            spawnMapUnavailable = true;
            return;
        }
        HyperspaceSkyMapSavedData data = HyperspaceSkyMapSavedData.get(server);
        data.setSpawnColors(job.encode());
        // Only instances that some player is currently viewing are refreshed, and only when they
        // have no entry or a SPAWN entry; portal maps are left alone.
        for (UUID instanceId : SENT.values().stream().distinct().toList()) {
            HyperspaceSkyMapSavedData.Entry entry = data.get(instanceId);
            if (entry == null || entry.source() == HyperspaceSkyMapSavedData.Source.SPAWN) {
                resend(server, instanceId);
            }
        }
    }

    /**
     * The SPAWN entry is saved before resend, so payloadFor skips the still-running-job case and
     * serves the spawn colors or the static image.
     */
    private static void useSpawnMap(MinecraftServer server, UUID instanceId) {
        HyperspaceSkyMapSavedData.get(server).put(instanceId,
                new HyperspaceSkyMapSavedData.Entry(HyperspaceSkyMapSavedData.Source.SPAWN, null));
        ensureSpawnMap(server);
        resend(server, instanceId);
    }

    /**
     * Keeps at most one spawn job, and none once spawn colors are saved or the spawn area is known
     * to be empty.
     */
    private static void ensureSpawnMap(MinecraftServer server) {
        if (spawnJob != null || spawnMapUnavailable
                || HyperspaceSkyMapSavedData.get(server).getSpawnColors() != null) {
            return;
        }
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        spawnJob = HyperspaceSkyMapJob.start(overworld, spawn.getX(), spawn.getZ());
    }

    /**
     * A player outside the dungeon dimension or outside every instance footprint gets a null
     * instance. A payload goes out only when this differs from SENT, with the none payload sent on
     * leaving an instance.
     */
    private static void tickContext(MinecraftServer server) {
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        String dimensionId = DungeonDimensions.DUNGEON_PARIS.location().toString();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID instanceId = null;
            if (player.level().dimension().equals(DungeonDimensions.DUNGEON_PARIS)) {
                DungeonInstanceRecord record = positions.findInstanceByFootprint(dimensionId, player.blockPosition());
                instanceId = record == null ? null : record.instanceId();
            }
            UUID previous = SENT.get(player.getUUID());
            if (Objects.equals(instanceId, previous)) {
                continue;
            }
            if (instanceId == null) {
                SENT.remove(player.getUUID());
                Services.PLATFORM.sendPayloadToPlayer(player, HyperspaceSkyMapPayload.none());
            } else {
                SENT.put(player.getUUID(), instanceId);
                Services.PLATFORM.sendPayloadToPlayer(player, payloadFor(server, instanceId));
            }
        }
    }

    /**
     * The payload is built at most once, and only when at least one online player is recorded for
     * the instance.
     */
    private static void resend(MinecraftServer server, UUID instanceId) {
        HyperspaceSkyMapPayload payload = null;
        for (Map.Entry<UUID, UUID> sent : SENT.entrySet()) {
            if (!instanceId.equals(sent.getValue())) {
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(sent.getKey());
            if (player == null) {
                continue;
            }
            if (payload == null) {
                payload = payloadFor(server, instanceId);
            }
            Services.PLATFORM.sendPayloadToPlayer(player, payload);
        }
    }

    /**
     * Checked in order: saved portal colors, then the static image while a portal job is still
     * running with nothing saved, then the spawn colors. Otherwise the spawn job is started and
     * the static image is sent; tickSpawnJob resends once that job finishes.
     */
    private static HyperspaceSkyMapPayload payloadFor(MinecraftServer server, UUID instanceId) {
        HyperspaceSkyMapSavedData data = HyperspaceSkyMapSavedData.get(server);
        HyperspaceSkyMapSavedData.Entry entry = data.get(instanceId);
        if (entry != null && entry.source() == HyperspaceSkyMapSavedData.Source.PORTAL && entry.colors() != null) {
            return HyperspaceSkyMapPayload.map(entry.colors());
        }
        if (entry == null && INSTANCE_JOBS.containsKey(instanceId)) {
            return HyperspaceSkyMapPayload.staticImage();
        }
        byte[] spawn = data.getSpawnColors();
        if (spawn != null) {
            return HyperspaceSkyMapPayload.map(spawn);
        }
        ensureSpawnMap(server);
        return HyperspaceSkyMapPayload.staticImage();
    }
}

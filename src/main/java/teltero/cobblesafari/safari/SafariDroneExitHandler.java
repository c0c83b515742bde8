package teltero.cobblesafari.safari;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.entity.SafariDroneEntity;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.ModNetworking;
import teltero.cobblesafari.teleporter.TeleporterTickHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Voluntary exit of the Safari dimension through a {@code safari_drone} entity.
 *
 * <h2>Triggers</h2>
 * <ul>
 *   <li><b>Request</b>: {@link #requestExit} opens the confirmation
 *       modal directly.</li>
 *   <li><b>Stand-still under a drone</b>: each tick, players in the Safari
 *       are checked for a live drone just above them; after standing still
 *       long enough, the modal opens.</li>
 * </ul>
 *
 * <h2>Re-arm policy</h2>
 * Once the modal has opened, the player is locked: no automatic
 * re-trigger as long as they stay under a drone. They must move out
 * of the zone then return to re-arm. {@link #requestExit} still works
 * regardless.
 *
 * <h2>Modal lifecycle</h2>
 * Uses {@link ModNetworking#sendOpenTpAccept} with
 * {@code source = "safari_exit"} so the client can route the response.
 * On accept, the player is sent back to their origin through
 * {@link TimerManager}, falling back to the overworld spawn.
 */
public final class SafariDroneExitHandler {

    public static final String SOURCE = "safari_exit";

    private static final String SAFARI_LOGO_ID = "domedimension";

    /** Stand-still duration before the modal auto-opens. */
    private static final int STAND_STILL_TICKS = 60;

    /** Squared horizontal movement threshold, about 0.2 blocks. */
    private static final double MOVE_THRESHOLD_SQ = 0.04;

    /** Drone search radius around the player, per-axis. */
    private static final int AREA_RADIUS = 1;

    /** Drone detection height window relative to the player (drone.y - player.y). */
    private static final double MIN_DRONE_HEIGHT = 0.5;

    private static final double MAX_DRONE_HEIGHT = 3.5;

    /**
     * Player to position when the modal opened. An entry means a prompt is pending; horizontal
     * drift of more than about 0.2 blocks from this point cancels it.
     */
    private static final Map<UUID, Vec3> OPEN = new HashMap<>();

    /**
     * Stand-still counters, kept only while the player is under a drone, not locked and with no
     * prompt pending.
     */
    private static final Map<UUID, StandStill> STANDING = new HashMap<>();

    /** Players whose modal has already opened and who are still in the zone. */
    private static final Set<UUID> LOCKED = new HashSet<>();

    private static final class StandStill {
        private Vec3 start;
        private int ticks;

        private StandStill(Vec3 start) {
            this.start = start;
        }
    }

    private SafariDroneExitHandler() {
    }

    /**
     * Explicit entry point. Refused if the player is not in the
     * Safari or already has a pending prompt. Otherwise opens the
     * confirmation modal and locks the stand-still re-arm.
     */
    public static void requestExit(ServerPlayer player) {
        if (!isInSafari(player)) {
            return;
        }
        if (OPEN.containsKey(player.getUUID())) {
            return;
        }
        open(player);
    }

    /**
     * Called from both triggers, so an explicit request made under a drone also locks the auto
     * re-trigger until the player leaves the zone.
     */
    private static void open(ServerPlayer player) {
        UUID id = player.getUUID();
        String testOverworld = Component.translatable("dimension.cobblesafari.domedimension").getString();
        ModNetworking.sendOpenTpAccept(player, testOverworld, SAFARI_LOGO_ID, false, false, 0, "", SOURCE, false);
        OPEN.put(id, player.position());
        STANDING.remove(id);
        LOCKED.add(id);
    }

    /**
     * Per-tick: handles stand-still detection and pending-prompt
     * cancellation, and clears the state of players outside the Safari.
     */
    public static void onServerTick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            if (!isInSafari(player)) {
                clear(id);
                continue;
            }
            Vec3 openedPos = OPEN.get(id);
            if (openedPos != null) {
                // Only horizontal movement counts, so jumping or falling in place does not cancel
                // the prompt.
                if (horizontalDistanceSq(player.position(), openedPos) > MOVE_THRESHOLD_SQ) {
                    OPEN.remove(id);
                    ModNetworking.sendCloseTpAccept(player);
                    player.sendSystemMessage(Component.translatable("cobblesafari.safari_drone.cancelled"));
                }
                // While a prompt is pending, stand-still tracking is skipped, so LOCKED survives
                // even if the drone leaves. After a cancel, the player must still leave the zone
                // before the prompt can auto-open again.
                continue;
            }
            tickStandStill(player, id);
        }
    }

    private static void tickStandStill(ServerPlayer player, UUID id) {
        boolean hasDrone = isUnderDrone(player);
        // Leaving the drone zone re-arms the auto trigger.
        if (!hasDrone) {
            STANDING.remove(id);
            LOCKED.remove(id);
            return;
        }
        if (LOCKED.contains(id)) {
            return;
        }
        StandStill st = STANDING.computeIfAbsent(id, k -> new StandStill(player.position()));
        // Drift is measured from the start point, not from the last tick, so slow creeping still
        // resets the count once it adds up to about 0.2 blocks.
        if (horizontalDistanceSq(player.position(), st.start) > MOVE_THRESHOLD_SQ) {
            st.start = player.position();
            st.ticks = 0;
            return;
        }
        // The first tick under a drone already counts as 1, so the modal opens on the 60th
        // consecutive still tick.
        st.ticks++;
        if (st.ticks >= STAND_STILL_TICKS) {
            open(player);
        }
    }

    private static boolean isUnderDrone(ServerPlayer player) {
        double py = player.getY();
        // Coarse prefilter reaching 2 blocks on each horizontal side. The block-distance and
        // height checks below are exact.
        AABB box = new AABB(
                player.getX() - AREA_RADIUS - 1, py + MIN_DRONE_HEIGHT,
                player.getZ() - AREA_RADIUS - 1,
                player.getX() + AREA_RADIUS + 1, py + MAX_DRONE_HEIGHT,
                player.getZ() + AREA_RADIUS + 1);
        List<SafariDroneEntity> drones = player.serverLevel()
                .getEntitiesOfClass(SafariDroneEntity.class, box, Entity::isAlive);
        for (SafariDroneEntity drone : drones) {
            int dx = Math.abs(drone.getBlockX() - player.getBlockX());
            int dz = Math.abs(drone.getBlockZ() - player.getBlockZ());
            // Manhattan distance on block coordinates: the drone must be in the player's block or
            // one of its four direct neighbours, never a diagonal.
            if (dx + dz > 1) {
                continue;
            }
            // Rechecked because the box query also admits drones whose hitbox only overlaps the
            // height window.
            double dy = drone.getY() - py;
            if (dy < MIN_DRONE_HEIGHT || dy > MAX_DRONE_HEIGHT) {
                continue;
            }
            return true;
        }
        return false;
    }

    public static void handleAcceptResponse(ServerPlayer player, boolean accepted) {
        UUID id = player.getUUID();
        // Removing first makes a repeated or late response, after a move-cancel, a no-op. A
        // decline leaves LOCKED set.
        if (OPEN.remove(id) == null) {
            return;
        }
        if (!accepted) {
            return;
        }
        if (!isInSafari(player)) {
            return;
        }
        if (exit(player)) {
            TeleporterTickHandler.setTeleportCooldown(player);
            player.sendSystemMessage(Component.translatable("cobblesafari.safari_drone.exited"));
            CobbleSafari.LOGGER.info("Player {} left the Safari through a Safari drone", player.getName().getString());
        } else {
            ModNetworking.sendCloseTpAccept(player);
            player.sendSystemMessage(Component.translatable("cobblesafari.safari_drone.failed"));
        }
    }

    private static boolean exit(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }
        ServerLevel fallback = server.getLevel(Level.OVERWORLD);
        PlayerTimerData data = TimerManager.getOrCreateAccount(player, SafariTimerConfig.getSafariDimensionId());
        BlockPos originPos = data.getOriginPos();
        ServerLevel originDim = data.getOriginDimension() == null
                ? null
                : server.getLevel(data.getOriginDimension());
        // The origin is used only when both the position and its dimension resolve. Otherwise the
        // overworld spawn is used.
        if (originPos != null && originDim != null) {
            if (relocate(player, originDim, originPos)) {
                return true;
            }
            // A player already removed by the failed attempt is not sent to spawn as well.
            if (player.isRemoved()) {
                return false;
            }
        }
        return fallback != null && relocate(player, fallback, fallback.getSharedSpawnPos());
    }

    private static boolean relocate(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Centers on the block horizontally and keeps the block's Y. For example, (10, 64, -3)
        // becomes (10.5, 64, -2.5).
        return TimerManager.relocate(player, level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, "safari drone exit");
    }

    private static boolean isInSafari(ServerPlayer player) {
        return player.level().dimension().location().equals(SafariTimerConfig.getSafariDimensionRL());
    }

    private static double horizontalDistanceSq(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return dx * dx + dz * dz;
    }

    public static void clear(UUID playerId) {
        OPEN.remove(playerId);
        STANDING.remove(playerId);
        LOCKED.remove(playerId);
    }
}

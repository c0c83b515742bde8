/*
 * Launches living entities off a ramp on the server: tryLaunch filters out entities that should
 * not bounce, debounces each entity, then replaces its velocity with a fixed push up and along the
 * ramp's FACING. The last launch tick of each entity is kept in a shared static map keyed by UUID,
 * which prune trims on every accepted launch. Players get their new motion sent directly and count
 * toward a ramp-jump objective.
 */
package teltero.cobblesafari.block.misc;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.objectives.ObjectivesManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class RampLaunchManager {
    private static final double LAUNCH_UP = 0.545;
    private static final double LAUNCH_FORWARD = 0.238;
    private static final int DEBOUNCE_TICKS = 4;
    private static final Map<UUID, Long> LAST_LAUNCH = new ConcurrentHashMap<>();

    private RampLaunchManager() {
    }

    public static void tryLaunch(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (level.isClientSide()) return;
        if (!(entity instanceof LivingEntity living)) return;
        if (living.isSpectator()) return;
        // Requiring ground contact keeps an entity from being launched again while it is still in
        // the air.
        if (!living.onGround()) return;
        if (living instanceof Player player && (player.getAbilities().flying || player.isFallFlying())) return;

        long now = level.getGameTime();
        UUID id = living.getUUID();
        Long last = LAST_LAUNCH.get(id);
        // Launched at tick 100, the entity is ignored at ticks 101 to 103 and launched again from
        // tick 104, since 104 - 100 is not below 4.
        if (last != null && now - last < DEBOUNCE_TICKS) return;
        // Prune uses the same 4-tick threshold, so it only drops entries that could no longer
        // block a launch, keeping the map from growing with every entity that ever jumped.
        prune(now);
        LAST_LAUNCH.put(id, now);

        Direction facing = state.getValue(BelltowerRampBlock.FACING);
        // Step values are -1, 0 or 1, so facing north gives motion (0, 0.545, -0.238); any
        // existing momentum is discarded.
        living.setDeltaMovement(facing.getStepX() * LAUNCH_FORWARD, LAUNCH_UP, facing.getStepZ() * LAUNCH_FORWARD);

        if (living instanceof ServerPlayer serverPlayer) {
            // The packet sends the new velocity straight to the player's own client.
            serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer.getId(), serverPlayer.getDeltaMovement()));
            ObjectivesManager.onRampJump(serverPlayer);
        } else {
            // Marks the entity so the server resends its velocity to clients tracking it.
            living.hurtMarked = true;
        }
    }

    private static void prune(long now) {
        Iterator<Map.Entry<UUID, Long>> it = LAST_LAUNCH.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue() >= DEBOUNCE_TICKS) {
                it.remove();
            }
        }
    }
}

/*
 * Tears down dungeon instances in two phases. forceReleaseInstance runs directly, or through
 * maybeReleaseInstance once no player is tied to the instance. In one step it flags the record
 * pending deletion and purges the instance's objectives, Hyperspace zone and sky map. tick then
 * takes the first flagged record and sets up to SECTIONS_PER_TICK sections to air, keeping its
 * place in PROGRESS. When all sections are done, or the dimension cannot be resolved, it removes
 * the record and frees the slot. Only one instance is cleared at a time.
 */
package teltero.cobblesafari.dungeon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceSkyMapService;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.objectives.ObjectivesManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Releases dungeon instances. A release marks the instance for deletion at once (it stops being live)
 * and drops what was kept for it; the server tick then clears its sections a few at a time, after which
 * the record goes and its zone slot is free again.
 */
public final class DungeonInstanceCleanup {
    /** 16x16x16 sections cleared per tick. */
    private static final int SECTIONS_PER_TICK = 16;

    /** Sections already cleared, per instance being released. */
    private static final Map<UUID, Integer> PROGRESS = new HashMap<>();

    private DungeonInstanceCleanup() {
    }

    /** Marks the instance for deletion whoever is inside, and forgets its objectives, Hyperspace zone and sky map. */
    public static void forceReleaseInstance(MinecraftServer server, UUID instanceId) {
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        DungeonInstanceRecord record = positions.getInstance(instanceId);
        // Returning for an already flagged record keeps the purges from running twice for one
        // instance.
        if (record == null || record.pendingDeletion()) {
            return;
        }
        // The stored record is replaced by its flagged copy, which tick will pick up.
        positions.updateInstance(record.withPendingDeletion());
        ObjectivesManager.purgeInstance(server, record.dimensionId(), instanceId);
        HyperspaceZoneSavedData.get(server).remove(instanceId);
        HyperspaceSkyMapService.purgeInstance(server, instanceId);
        CobbleSafari.LOGGER.info("[Dungeon] instance {} in {} marked for deletion", instanceId, record.dimensionId());
    }

    /**
     * Releases the instance when no player is inside it: standing in it, or on a sub-dungeon trip from it (their
     * running timer's parent is the instance).
     */
    public static void maybeReleaseInstance(MinecraftServer server, UUID instanceId) {
        DungeonInstanceRecord record = DungeonPositionSavedData.get(server).getInstance(instanceId);
        if (record == null || record.pendingDeletion()) {
            return;
        }
        // The instance's session key, compared below with the parent key of each player's running
        // timer.
        String scopeKey = TimerScope.of(record.dimensionId(), instanceId).key();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            TimerScope current = TimerManager.currentScope(player);
            PlayerTimerData timer = current == null ? null : TimerManager.session(player, current);
            // Grouped as: the player is in this dimension and the record covers their block
            // position, or their running timer's parent is this instance. Either one keeps the
            // instance.
            if (player.level().dimension().location().toString().equals(record.dimensionId())
                    && record.covers(player.blockPosition())
                    || timer != null && scopeKey.equals(timer.getParentScopeId())) {
                return;
            }
        }
        // Reached only when no online player matched; offline players are not checked.
        forceReleaseInstance(server, instanceId);
    }

    /** Clears the next sections of the first instance marked for deletion; a cleared one is removed. */
    public static void tick(MinecraftServer server) {
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        // Taken in snapshot order, so the same record is picked on every tick until it is removed.
        DungeonInstanceRecord record = positions.getInstancesSnapshot().stream()
                .filter(DungeonInstanceRecord::pendingDeletion).findFirst().orElse(null);
        if (record == null) {
            return;
        }
        // tryParse yields null for a malformed id, and getLevel yields null for an unloaded
        // dimension. In either case the loop below does nothing and the record is dropped at once,
        // without any clearing.
        ResourceLocation dimension = ResourceLocation.tryParse(record.dimensionId());
        ServerLevel level = dimension == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        int width = record.chunkMaxX() - record.chunkMinX() + 1;
        int depth = record.chunkMaxZ() - record.chunkMinZ() + 1;
        // The sections below and above the anchor's, plus the anchor's own: 2 below and 3 above
        // give 6.
        int height = record.clearSectionsBelow() + record.clearSectionsAbove() + 1;
        // A record spanning 5 by 4 chunks with a height of 6 has 120 sections, cleared over 8
        // ticks at 16 a tick.
        int total = width * depth * height;
        // Resumes where the previous tick stopped, or at 0 for a newly flagged record.
        int done = PROGRESS.getOrDefault(record.instanceId(), 0);
        // end caps this tick's batch at total. done is declared outside the loop, so after it
        // ends, done holds the count reached for the checks below.
        for (int end = Math.min(total, done + SECTIONS_PER_TICK); level != null && done < end; done++) {
            // Column by column; in a column from the lowest section up.
            int column = done / height;
            // Anchor y 96 lies in section 6, so with 2 sections below, each column starts at
            // section 4.
            int section = (record.anchor().getY() >> 4) - record.clearSectionsBelow() + done % height;
            // column % width steps along X and column / width along Z: with width 5, column 7 is
            // chunk minX+2, minZ+1.
            clearSection(level, record.chunkMinX() + column % width, section, record.chunkMinZ() + column / width);
        }
        // The progress entry goes with the record, so no count is left for an instance id that no
        // longer exists.
        if (level == null || done >= total) {
            PROGRESS.remove(record.instanceId());
            positions.removeInstance(record.instanceId());
            positions.freeSlot(record.dimensionId(), record.slot());
            CobbleSafari.LOGGER.info("[Dungeon] instance {} cleared and released", record.instanceId());
        } else {
            // Progress is kept only in memory, so after a restart a flagged record is cleared
            // again from its first section.
            PROGRESS.put(record.instanceId(), done);
        }
    }

    /**
     * Reads all 4096 blocks of the section and writes air only over the non-air ones.
     * UPDATE_CLIENTS sends each change to clients without updating neighbouring blocks.
     */
    private static void clearSection(ServerLevel level, int chunkX, int sectionY, int chunkZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    // Shifting by 4 turns chunk and section coordinates into block coordinates:
                    // chunk 3 starts at block 48.
                    pos.set((chunkX << 4) + x, (sectionY << 4) + y, (chunkZ << 4) + z);
                    if (!level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }
}

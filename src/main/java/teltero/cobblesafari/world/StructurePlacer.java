/*
 * Loads, checks and fills a region of a running server level. A region ticket is keyed on the
 * anchor block, a poll over the square of chunks around it reads only chunks already in memory,
 * and one template drawn from the pool is placed with no rotation. The ticket and the poll take
 * the same center and radius, so a caller passes one radius to both. The placed box is handed to
 * DungeonStructureBounds only when the template reports success.
 */
package teltero.cobblesafari.world;

import java.util.Optional;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.dungeon.DungeonStructureBounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places dungeon structures from template pools into already generated levels: the chunks around the
 * anchor are ticketed and awaited first, then a piece drawn from the pool is placed at the anchor,
 * unrotated, and its box recorded for {@link DungeonStructureBounds}.
 */
public final class StructurePlacer {
    /**
     * Private so the class holds only static helpers and is never instantiated.
     */
    private StructurePlacer() {
    }

    /** Keeps the chunks within {@code radius} chunks of {@code pos} loaded for the placement. */
    public static void ticketPlacementChunks(ServerLevel level, BlockPos pos, int radius) {
        // The ticket's key is the anchor block itself, and its chunk is the center the radius
        // counts from.
        level.getChunkSource().addRegionTicket(TicketType.PORTAL, new ChunkPos(pos), radius, pos);
    }

    /** Whether every chunk within {@code radius} chunks of {@code pos} is loaded. */
    public static boolean areChunksReady(ServerLevel level, BlockPos pos, int radius) {
        // Radius r covers a (2r+1) by (2r+1) square: radius 1 checks 9 chunks, radius 0 only the
        // anchor's chunk.
        ChunkPos center = new ChunkPos(pos);
        for (int x = center.x - radius; x <= center.x + radius; x++) {
            for (int z = center.z - radius; z <= center.z + radius; z++) {
                // getChunkNow only reads chunks already loaded and never loads one, so polling
                // cannot block the server thread.
                if (level.getChunkSource().getChunkNow(x, z) == null) {
                    return false;
                }
            }
        }
        // Also reached with a negative radius, because the loops then never run.
        return true;
    }

    /**
     * Places a piece of the pool {@code poolId} with its origin at {@code anchor}. The pool's start piece
     * is placed alone: pieces joined by jigsaw connections, up to {@code depth}, are not assembled. False
     * when the pool is unknown or nothing was placed.
     */
    public static boolean placeJigsawStructure(ServerLevel level, BlockPos anchor, String poolId, int depth) {
        // tryParse gives null for a malformed id, which is treated the same as an id with no
        // registered pool.
        ResourceLocation id = ResourceLocation.tryParse(poolId);
        Optional<StructureTemplatePool> pool = id == null ? Optional.empty()
                : level.registryAccess().registryOrThrow(Registries.TEMPLATE_POOL).getOptional(id);
        // An empty pool is rejected with a missing one, so getRandomTemplate is only reached with
        // at least one element to draw.
        if (pool.isEmpty() || pool.get().size() == 0) {
            CobbleSafari.LOGGER.error("[Structure] template pool {} is missing or empty", poolId);
            return false;
        }
        StructureTemplateManager templates = level.getStructureManager();
        StructurePoolElement start = pool.get().getRandomTemplate(level.getRandom());
        // The box is worked out with the same anchor and Rotation.NONE that place receives, so it
        // matches the piece as placed; it is also the area that place may write into.
        BoundingBox box = start.getBoundingBox(templates, anchor, Rotation.NONE);
        boolean placed = start.place(templates, level, level.structureManager(), level.getChunkSource().getGenerator(),
                anchor, anchor, Rotation.NONE, box, level.getRandom(), LiquidSettings.IGNORE_WATERLOGGING, false);
        if (placed) {
            // Bounds are recorded only on success, so a failed placement leaves no entry.
            DungeonStructureBounds.record(anchor, box);
        }
        return placed;
    }
}

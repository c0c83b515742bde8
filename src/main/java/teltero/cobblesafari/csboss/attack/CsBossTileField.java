package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import teltero.cobblesafari.csboss.BossBattleSession;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared tile engine used by tile-based attacks.
 *
 * <p>Lifecycle of a batch: blocks are placed at {@code now}, the batch becomes active at
 * {@code now + warnTicks} and is dropped at {@code now + warnTicks + activeTicks}. Each player
 * takes an attack's effect at most once per batch.
 */
public final class CsBossTileField {

    /**
     * One group of tiles placed together that share a single active window. The hit set ensures
     * each player is affected at most once per batch.
     */
    public static final class Batch {
        private final Set<BlockPos> cells;      // the cells above each surface a block was placed on
        private final int activeFrom;
        private final int activeTo;
        private final Set<UUID> hit = new HashSet<>();

        private Batch(Set<BlockPos> cells, int activeFrom, int activeTo) {
            this.cells = cells;
            this.activeFrom = activeFrom;
            this.activeTo = activeTo;
        }

        public boolean isEmpty() {
            return cells.isEmpty();
        }
    }

    private final List<Batch> batches = new ArrayList<>();

    /**
     * Places {@code state} on each given surface. Returns the batch
     * (check {@link Batch#isEmpty()} — nothing is registered then).
     */
    public Batch place(ServerLevel level, Collection<BlockPos> surfaces, BlockState state,
                       int now, int warnTicks, int activeTicks) {
        Set<BlockPos> cells = new HashSet<>();
        for (BlockPos surface : surfaces) {
            if (CsBossSurfaceScanner.placeOnSurface(level, surface, state)) {
                // Only successful placements count. The stored cell is the block above the
                // surface, where a standing player's feet are.
                cells.add(surface.above());
            }
        }
        // The window is half-open: active for now+warn <= tick < now+warn+active.
        Batch batch = new Batch(cells, now + warnTicks, now + warnTicks + activeTicks);
        // An empty batch is returned but never ticked, so callers get no hits from it.
        if (!cells.isEmpty()) {
            batches.add(batch);
        }
        return batch;
    }

    /** Drops expired batches and calls {@code onHit} once per active batch for each player standing in it. */
    public void tick(ServerLevel level, BossBattleSession session, int now, BiConsumer<ServerPlayer, Batch> onHit) {
        Iterator<Batch> it = batches.iterator();
        while (it.hasNext()) {
            Batch b = it.next();
            // Expiry is tested before activity, so a batch with zero activeTicks is dropped
            // without ever hitting.
            if (now >= b.activeTo) {
                it.remove();
                continue;
            }
            if (now < b.activeFrom) {
                continue;
            }
            for (ServerPlayer p : session.aliveParticipants(level)) {
                // A player already hit by this batch is skipped for the rest of its window.
                if (b.hit.contains(p.getUUID())) {
                    continue;
                }
                // The +0.1 lifts a foot exactly on a block top into the cell above. Checking
                // cell.above() also matches a sample one block below a marked cell.
                BlockPos cell = BlockPos.containing(p.getX(), p.getY() + 0.1, p.getZ());
                if (b.cells.contains(cell) || b.cells.contains(cell.above())) {
                    b.hit.add(p.getUUID());
                    onHit.accept(p, b);
                }
            }
        }
    }

    public void clear() {
        batches.clear();
    }
}

// Stand-in for Minecraft's LevelTicks: holds scheduled ticks by game time and runs the ones that are due, in order.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.LongSupplier;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private record Key<T>(BlockPos pos, T type) {
    }

    private final LongSupplier gameTime;
    private final Map<Key<T>, Long> scheduled = new LinkedHashMap<>();

    public LevelTicks(LongSupplier gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void schedule(BlockPos pos, T type, int delay) {
        // A tick already waiting at this position for this type is kept, as the game does.
        scheduled.putIfAbsent(new Key<>(pos.immutable(), type), gameTime.getAsLong() + Math.max(delay, 0));
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, T type) { return scheduled.containsKey(new Key<>(pos, type)); }

    @Override
    public boolean willTickThisTick(BlockPos pos, T type) {
        Long at = scheduled.get(new Key<>(pos, type));
        return at != null && at <= gameTime.getAsLong();
    }

    /** Runs every tick due by now, earliest first; ticks scheduled while running wait for a later call. */
    public void tick(BiConsumer<BlockPos, T> runner) {
        long now = gameTime.getAsLong();
        List<Map.Entry<Key<T>, Long>> due = new ArrayList<>();
        for (Iterator<Map.Entry<Key<T>, Long>> it = scheduled.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Key<T>, Long> entry = it.next();
            if (entry.getValue() <= now) {
                due.add(Map.entry(entry.getKey(), entry.getValue()));
                it.remove();
            }
        }
        // Orders by due time only, ties in scheduling order; Minecraft also orders by priority and
        // caps the ticks run per call.
        due.sort(Map.Entry.comparingByValue());
        for (Map.Entry<Key<T>, Long> entry : due) {
            runner.accept(entry.getKey().pos(), entry.getKey().type());
        }
    }
}

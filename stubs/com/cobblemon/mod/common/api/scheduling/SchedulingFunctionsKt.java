// Stand-in for Cobblemon's scheduling functions: run an action on the server thread after a number of a level's ticks.
package com.cobblemon.mod.common.api.scheduling;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class SchedulingFunctionsKt {
    private record Task(Level level, long due, Function0<Unit> action) {}

    private static final List<Task> TASKS = new ArrayList<>();

    static {
        // As Cobblemon ticks its server task tracker.
        NeoForge.EVENT_BUS.addListener(SchedulingFunctionsKt::onServerTick);
    }

    private SchedulingFunctionsKt() {}

    public static void afterOnServer(int ticks, Level level, Function0<Unit> action) {
        synchronized (TASKS) {
            TASKS.add(new Task(level, level.getGameTime() + ticks, action));
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        List<Task> due = new ArrayList<>();
        synchronized (TASKS) {
            TASKS.removeIf(task -> task.level().getGameTime() >= task.due() && due.add(task));
        }
        due.forEach(task -> task.action().invoke());
    }
}

/*
 * Holds per-entity animation state for the boss model on the client: the entity being rendered and
 * the move clip currently playing. Both are nullable and set by callers. Scheduled work goes to
 * the shared client task tracker, and partial ticks are passed straight to the base state.
 */
package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.api.scheduling.ClientTaskTracker;
import com.cobblemon.mod.common.api.scheduling.SchedulingTracker;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side posable state for the boss model. Tracks the rendered entity and
 * its current move clip, and schedules on the client task tracker.
 */
public class CsBossPosableState extends PosableState {

    /**
     * Null until setEntity is called, so readers must handle the unset case.
     */
    @Nullable
    private Entity entity;
    @Nullable
    private ActiveAnimation moveClip;

    @Nullable
    public ActiveAnimation getMoveClip() {
        return this.moveClip;
    }

    public void setMoveClip(@Nullable ActiveAnimation clip) {
        this.moveClip = clip;
    }

    public void setEntity(@Nullable Entity entity) {
        this.entity = entity;
    }

    @Nullable
    public Entity getEntity() {
        return this.entity;
    }

    /**
     * Returns the one shared client tracker instead of a per-state one, so every state instance
     * schedules onto the same tracker.
     */
    public SchedulingTracker getSchedulingTracker() {
        return ClientTaskTracker.INSTANCE;
    }

    @Override
    public void updatePartialTicks(float partialTicks) {
        setCurrentPartialTicks(partialTicks);
    }
}

/*
 * Provides a clock and the spin and bob values derived from it, as static helpers for a floating
 * ball animation.
 */
package teltero.cobblesafari.client.renderer;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class FloatingBallAnimation {

    public static final float ROTATION_DEGREES_PER_TICK = 2.0f;
    public static final float BOB_PHASE_PER_TICK = 0.04f;

    private FloatingBallAnimation() {
    }

    public static double time(BlockEntity blockEntity, float partialTick) {
        // Game time plus the partial tick gives a smooth clock; with no level only the partial
        // tick is used.
        if (blockEntity.getLevel() != null) {
            return (double) blockEntity.getLevel().getGameTime() + partialTick;
        }
        return partialTick;
    }

    public static float yawDegrees(double t) {
        // At 2 degrees per tick, t = 200 gives 400 % 360 = 40 degrees.
        return (float) ((t * ROTATION_DEGREES_PER_TICK) % 360.0);
    }

    public static float bobWave(double t) {
        // Ranges from -1 to 1, and one full cycle takes 2π / 0.04, about 157 ticks.
        return (float) Math.sin(t * BOB_PHASE_PER_TICK);
    }
}

package teltero.cobblesafari.api.client;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Settings of {@link DungeonPortalAppearances#modelSwap(ModelSwap)}. */
public record ModelSwap(
        @Nullable BlockState frame,
        @Nullable BlockState effect,
        boolean endDisc,
        float spinDegreesPerTick
) {

    /** A frame and/or effect with the end disc and a 2.5°/tick spin. */
    public static ModelSwap of(@Nullable BlockState frame, @Nullable BlockState effect) {
        // End disc on, with 2.5° per tick, which is one full turn every 144 ticks.
        return new ModelSwap(frame, effect, true, 2.5f);
    }

    @Nullable
    public BlockState frame() {
        return frame;
    }

    @Nullable
    public BlockState effect() {
        return effect;
    }
}

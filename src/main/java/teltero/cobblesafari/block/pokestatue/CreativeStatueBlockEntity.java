/*
 * Holds a creative statue's settings, whose mode picks either natural colours or the tinted look
 * of a material; it also supplies the speed range that all statue settings use.
 */
package teltero.cobblesafari.block.pokestatue;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A creative statue's settings; its mode is the render style (natural, or a material's look).
 */
public class CreativeStatueBlockEntity extends AbstractPokeStatueBlockEntity {
    public static final float MAX_SPEED = 9.99F;

    public CreativeStatueBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CREATIVE_STATUE, pos, state);
    }

    /** Playback speed, from 0 (still) to 9.99. */
    public static float sanitizeSpeed(float speed) {
        // NaN resets to speed 1; 12 clamps to 9.99 and a negative speed to 0.
        return Float.isNaN(speed) ? 1.0F : Math.clamp(speed, 0.0F, MAX_SPEED);
    }

    @Override
    public PokeStatueVariant variant() {
        return PokeStatueVariant.CREATIVE;
    }

    @Override
    public PokeStatueRenderStyle renderStyle() {
        // Mode 0 is NATURAL, and higher modes shift down by one to a material, so mode 3 gives
        // byIndex(2), HOLOGRAM.
        return getMode() == 0 ? PokeStatueRenderStyle.NATURAL : PokeStatueMaterial.byIndex(getMode() - 1).renderStyle(getColor(), hasColor());
    }
}

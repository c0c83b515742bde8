/*
 * Sets an electric tile's warning and active spans, both 30 ticks, and draws its sparks on the
 * client.
 */
package teltero.cobblesafari.block.csboss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Electrified tile left by the thunder beast's trail: sparks, more of them while active.
 */
public class CsBossElectricityTileBlock extends CsBossTileBlock {

    public static final int WARN_TICKS = 30;
    public static final int ACTIVE_TICKS = 30;

    public CsBossElectricityTileBlock(BlockBehaviour.Properties properties) {
        super(properties, WARN_TICKS, ACTIVE_TICKS);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // While active, two sparks appear every animation tick; while warning, one spark appears
        // on about one tick in four.
        int sparks = state.getValue(ACTIVE) ? 2 : random.nextInt(4) == 0 ? 1 : 0;
        for (int i = 0; i < sparks; i++) {
            // Each spark starts at a random spot across the block, a tenth of a block above its
            // bottom, and drifts upward.
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, pos.getX() + random.nextDouble(), pos.getY() + 0.1,
                    pos.getZ() + random.nextDouble(), 0, 0.1, 0);
        }
    }
}

/*
 * Sets a fire tile's warning and active spans, both 30 ticks, and draws smoke while it warns and
 * flames once it is active.
 */
package teltero.cobblesafari.block.csboss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scorched tile of the fire attacks: smoke while warning, flames while active.
 */
public class CsBossScorchedTileBlock extends CsBossTileBlock {

    public static final int WARN_TICKS = 30;
    public static final int ACTIVE_TICKS = 30;

    public CsBossScorchedTileBlock(BlockBehaviour.Properties properties) {
        super(properties, WARN_TICKS, ACTIVE_TICKS);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles start at a random spot between 0.15 and 0.85 of the block on each horizontal
        // axis, just above its bottom.
        double x = pos.getX() + 0.15 + random.nextDouble() * 0.7;
        double y = pos.getY() + 0.1;
        double z = pos.getZ() + 0.15 + random.nextDouble() * 0.7;
        if (!state.getValue(ACTIVE)) {
            // Smoke appears on about one tick in three while the tile warns.
            if (random.nextInt(3) == 0) {
                level.addParticle(ParticleTypes.SMOKE, x, y, z, 0, 0.03, 0);
            }
        } else {
            // One flame appears every animation tick, rising at a random speed between 0.05 and
            // 0.10.
            level.addParticle(ParticleTypes.FLAME, x, y, z, 0, 0.05 + random.nextDouble() * 0.05, 0);
        }
    }
}

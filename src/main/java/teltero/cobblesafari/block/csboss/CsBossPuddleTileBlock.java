/*
 * A puddle variant of the boss tile that keeps the parent's timing and adds client-side water
 * effects. Each call places its particles at a random point in the middle 70 percent of the block,
 * just above the floor.
 */
package teltero.cobblesafari.block.csboss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CsBossPuddleTileBlock extends CsBossTileBlock {

    /**
     * These are passed to the parent as its warn and active durations: 30 and 20 ticks, which is
     * 1.5 and 1 second at 20 ticks per second.
     */
    public static final int WARN_TICKS = 30;
    public static final int ACTIVE_TICKS = 20;

    public CsBossPuddleTileBlock(BlockBehaviour.Properties properties) {
        super(properties, WARN_TICKS, ACTIVE_TICKS);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double x = pos.getX() + 0.15 + random.nextDouble() * 0.7;
        double y = pos.getY() + 0.12;
        double z = pos.getZ() + 0.15 + random.nextDouble() * 0.7;
        // While not ACTIVE, each call has a one-in-three chance of a splash and a one-in-eight
        // chance of a bubble pop. While ACTIVE, every call adds three fast upward splashes with
        // sideways spread and a rising cloud.
        if (!state.getValue(ACTIVE)) {
            if (random.nextInt(3) == 0) {
                level.addParticle(ParticleTypes.SPLASH, x, y, z, 0, 0.05, 0);
            }
            if (random.nextInt(8) == 0) {
                level.addParticle(ParticleTypes.BUBBLE_POP, x, y, z, 0, 0.02, 0);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                level.addParticle(ParticleTypes.SPLASH, x, y + random.nextDouble() * 1.5, z,
                        (random.nextDouble() - 0.5) * 0.2, 0.6 + random.nextDouble() * 0.4, (random.nextDouble() - 0.5) * 0.2);
            }
            level.addParticle(ParticleTypes.CLOUD, x, y + 0.3, z, 0, 0.25 + random.nextDouble() * 0.2, 0);
            // The splash sound plays locally on about one active call in 25.
            if (random.nextInt(25) == 0) {
                level.playLocalSound(x, y, z, SoundEvents.GENERIC_SPLASH, SoundSource.HOSTILE,
                        0.4F, 0.9F + random.nextFloat() * 0.3F, false);
            }
        }
    }
}

/*
 * An invisible boss tile whose warning and active phases each last 40 ticks, both passed to the
 * parent constructor. The client-side animateTick reads the ACTIVE state property to choose its
 * effects. While warning, it shows dust from the block beneath. While active, it shows rising
 * clouds, occasional gusts and a rare wind burst sound. Its block entity is the matching updraft
 * entity.
 */
package teltero.cobblesafari.block.csboss;

import teltero.cobblesafari.block.base.ApparentState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Invisible updraft tile. While warning it kicks up dust from the block below;
 * once active it shows rising cloud and gust particles and occasionally plays
 * the wind burst sound locally.
 */
public class CsBossUpdraftTileBlock extends CsBossTileBlock {

    public static final int WARN_TICKS = 40;
    public static final int ACTIVE_TICKS = 40;

    /**
     * Built once from the vanilla wind charge burst id as a variable-range event, so it needs no
     * registration of its own.
     */
    private static final SoundEvent WIND_BURST =
            SoundEvent.createVariableRangeEvent(ResourceLocation.parse("minecraft:entity.wind_charge.wind_burst"));

    public CsBossUpdraftTileBlock(BlockBehaviour.Properties properties) {
        super(properties, WARN_TICKS, ACTIVE_TICKS);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CsBossUpdraftTileBlockEntity(pos, state);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The random offset keeps particles within 0.2 to 0.8 of the block's width, away from its
        // edges; a roll of 0.5 puts x at the block centre.
        double x = pos.getX() + 0.2D + random.nextDouble() * 0.6D;
        double y = pos.getY() + 0.1D;
        double z = pos.getZ() + 0.2D + random.nextDouble() * 0.6D;

        if (!state.getValue(ACTIVE)) {
            // Warning phase: dust kicked up from the ground below.
            BlockState ground = ApparentState.at(level, pos.below());
            // Air below gives no dust at all, and the 1-in-2 roll halves the dust rate on solid
            // ground.
            if (!ground.isAir() && random.nextInt(2) == 0) {
                // The upward speed ranges from 0.25 to 0.4, slower than the active clouds' 0.6 to
                // 0.9.
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, ground), x, y, z,
                        0.0, 0.25D + random.nextDouble() * 0.15D, 0.0);
            }
        } else {
            // Active phase: rising clouds, occasional gusts and a wind burst sound.
            level.addParticle(ParticleTypes.CLOUD, x, y, z,
                    0.0, 0.6D + random.nextDouble() * 0.3D, 0.0);
            if (random.nextInt(3) == 0) {
                // On roughly one tick in three, a gust appears 0.5 to 1.5 blocks above the cloud
                // start height.
                level.addParticle(ParticleTypes.SMALL_GUST, x, y + 0.5D + random.nextDouble(), z, 0.0, 0.0, 0.0);
            }
            if (random.nextInt(30) == 0) {
                // The 1-in-30 roll keeps the sound rare. It plays only on this client, at volume
                // 0.35 and pitch 1.2, with no distance delay.
                level.playLocalSound(x, y, z, WIND_BURST, SoundSource.HOSTILE, 0.35F, 1.2F, false);
            }
        }
    }
}

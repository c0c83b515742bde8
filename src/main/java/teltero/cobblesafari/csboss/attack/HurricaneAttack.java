/*
 * Twice, at ticks 0 and 120, covers a subset of the arena surface chosen by Perlin noise with
 * updraft blocks. Each batch warns for 40 ticks, then stays live for 40 ticks. During that time
 * each player standing on it is launched upward, given nausea, damaged and played a wind sound, at
 * most once per batch. The CsBossTileField holds the batches between placement and expiry, and
 * begin clears it so a rerun starts empty.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.underground.logic.PerlinNoise;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class HurricaneAttack implements CsBossAttack {

    private static final int WAVE2_AT = 120;   // second wave after 6s
    private static final int DURATION = 240;
    private static final double PERLIN_SCALE = 0.2;
    private static final double COVERAGE_THRESHOLD = 0.57;
    private static final double LAUNCH_UP = 1.1;
    private static final int NAUSEA_TICKS = 100;
    private static final float DAMAGE = 3.0F;

    private final String id;
    private final CsBossTileField tiles = new CsBossTileField();
    private int tick;
    private boolean done;

    public HurricaneAttack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public AttackCategory category() {
        return AttackCategory.AREA;
    }

    @Override
    public void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        tick = 0;
        done = false;
        tiles.clear();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) return;
        if (tick == 0 || tick == WAVE2_AT) {
            placeWave(level, session, boss);
        }
        tiles.tick(level, session, tick, (player, batch) -> {
            // Only the vertical velocity is replaced, with 1.1; horizontal momentum is kept.
            // hurtMarked makes the server send the new motion to the client.
            player.setDeltaMovement(player.getDeltaMovement().x, LAUNCH_UP, player.getDeltaMovement().z);
            player.hurtMarked = true;
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, NAUSEA_TICKS, 0));
            CsBossDamage.hurt(player, session, DAMAGE);
            CsBossAttackLib.sound(level, player.getX(), player.getY(), player.getZ(),
                    "minecraft:entity.wind_charge.wind_burst", SoundSource.HOSTILE, 1.0F, 1.0F);
        });
        tick++;
        if (tick >= DURATION) done = true;
    }

    private void placeWave(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        // A fresh seed for each wave means the two waves cover different patches.
        PerlinNoise noise = new PerlinNoise(level.getRandom().nextLong());
        List<BlockPos> chosen = new ArrayList<>();
        for (BlockPos surface : CsBossSurfaceScanner.scanSurface(level, session)) {
            double n = noise.noise2dNormalized(surface.getX() * PERLIN_SCALE, surface.getZ() * PERLIN_SCALE);
            // Only surface cells whose normalized noise value is above 0.57 get an updraft. The
            // 0.2 scale makes neighbouring cells share similar values, so the chosen cells form
            // patches.
            if (n > COVERAGE_THRESHOLD) {
                chosen.add(surface);
            }
        }
        // The wave placed at tick 0 is live from 40 to 79, and the one at tick 120 from 160 to
        // 199. Both expire before DURATION.
        tiles.place(level, chosen, ModBlocks.CSBOSS_UPDRAFT.defaultBlockState(), tick, 40, 40);
        boss.triggerAttackAnimation();
        CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(),
                "cobblemon:move.gust.actor", SoundSource.HOSTILE, 1.6F, 0.7F);
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

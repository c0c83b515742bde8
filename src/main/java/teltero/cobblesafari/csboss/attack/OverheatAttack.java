/*
 * Scorches the arena floor in two alternating zones over four phases of 60 ticks. begin scans the
 * floor surface once and splits the tiles inside the square arena into a middle ring and
 * everything else. At the start of each phase tick hands one zone to the tile field, plays a sound
 * halfway through, and sheds flame and ash around the boss every other tick. The tile field then
 * applies damage through a callback. begin clears the tile field and zone lists and must run
 * before tick; the attack ends at tick 240.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * The floor burns in alternating zones: the middle ring and the rest (inner disc
 * and outer corners) take turns every {@link #PHASE_TICKS} ticks, with a random
 * zone first per activation. The boss gives off flames throughout.
 */
public class OverheatAttack implements CsBossAttack {

    private static final int PHASE_TICKS = 60;
    private static final int PHASES = 4;
    // inner disc and middle ring each cover a third of the square arena's area
    private static final double INNER_FRACTION = Math.sqrt(0.4244131815783876);
    /**
     * With a player radius of 12, the inner disc ends about 7.8 blocks out and the middle ring
     * about 11.1 blocks out. Both fit inside the square, so the corners fall in the outer zone
     * together with the inner disc.
     */
    private static final double MIDDLE_FRACTION = Math.sqrt(0.8488263631567752);
    private static final float DAMAGE = 6.0F;
    private static final int DURATION = PHASE_TICKS * PHASES;

    private final String id;
    private final CsBossTileField tiles = new CsBossTileField();
    private final List<BlockPos> sides = new ArrayList<>();
    private final List<BlockPos> middle = new ArrayList<>();
    private boolean sidesFirst;
    private int tick;
    private boolean done;

    public OverheatAttack(String id) {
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
        sides.clear();
        middle.clear();
        // Chooses at random which zone burns in the first phase.
        sidesFirst = level.getRandom().nextBoolean();
        double half = session.getPlayerRadius();
        double r2Inner = Math.pow(half * INNER_FRACTION, 2.0);
        double r2Middle = Math.pow(half * MIDDLE_FRACTION, 2.0);
        Vec3 c = session.getArenaCenter();
        for (BlockPos surface : CsBossSurfaceScanner.scanSurface(level, session)) {
            // Distances are taken from the block's centre, and tiles outside the arena square are
            // skipped, joining neither zone.
            double dx = surface.getX() + 0.5 - c.x;
            double dz = surface.getZ() + 0.5 - c.z;
            if (Math.abs(dx) > half || Math.abs(dz) > half) {
                continue;
            }
            double d2 = dx * dx + dz * dz;
            // Only tiles strictly beyond the inner radius and up to the middle radius form the
            // ring; the inner disc and the corners go to sides.
            if (d2 > r2Inner && d2 <= r2Middle) {
                middle.add(surface);
            } else {
                sides.add(surface);
            }
        }
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        int phaseTick = tick % PHASE_TICKS;
        if (phaseTick == 0) {
            // Even phases burn sides exactly when sidesFirst is true. With sidesFirst true the
            // order is sides, middle, sides, middle; with false it starts with middle.
            boolean sidesPhase = ((tick / PHASE_TICKS) % 2 == 0) == sidesFirst;
            List<BlockPos> zone = sidesPhase ? sides : middle;
            tiles.place(level, zone, ModBlocks.CSBOSS_SCORCHED.defaultBlockState(), tick, 30, 30);
            boss.triggerAttackAnimation();
        } else if (phaseTick == 30) {
            CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(),
                    "cobblemon:move.flamethrower.actor", SoundSource.HOSTILE, 1.6F, 0.7F);
        }

        if (tick % 2 == 0) {
            double h = boss.getBbHeight();
            level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + h * 0.5, boss.getZ(),
                    6, boss.getBbWidth() * 0.4, h * 0.4, boss.getBbWidth() * 0.4, 0.02);
            level.sendParticles(ParticleTypes.WHITE_ASH, boss.getX(), boss.getY() + h * 0.5, boss.getZ(),
                    6, boss.getBbWidth() * 0.5, h * 0.5, boss.getBbWidth() * 0.5, 0.0);
        }

        // Runs every tick so placed tiles keep advancing. The callback ignores the batch and deals
        // the fixed damage to each player it is given.
        tiles.tick(level, session, tick, (player, batch) -> CsBossDamage.hurt(player, session, DAMAGE));

        // PHASES times PHASE_TICKS gives 240 ticks, so zones are placed four times, at ticks 0,
        // 60, 120 and 180.
        if (++tick >= DURATION) {
            done = true;
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

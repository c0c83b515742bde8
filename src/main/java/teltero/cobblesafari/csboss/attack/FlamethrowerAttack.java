/*
 * Sweeps a flame jet around the boss in two passes, 240 ticks in total. begin fixes the jet origin
 * on the arena floor at the boss's position, picks a random start angle, and stores the arena
 * centre and half-size. Each tick works out the sweep number and the tick within the sweep from
 * the counter. The first 20 ticks show a static warning line, and after that the jet rotates,
 * drawing particles and damaging players along it. The jet's length always runs to the square
 * arena's edge via distanceToSquareEdge. A player in the band is hurt on every tick they stay
 * there.
 */
package teltero.cobblesafari.csboss.attack;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Continuous swept jet. Each of the two sweeps starts with a short telegraph, then the jet
 * turns through 270°; the second sweep runs in the opposite direction. Particles are spawned
 * along the ray up to the arena's edge.
 */
public class FlamethrowerAttack implements CsBossAttack {

    private static final int SWEEP_TICKS = 120;
    private static final int TELEGRAPH = 20;
    private static final double SWEEP_DEG = 270.0;
    private static final double HALF_WIDTH = 0.9;     // half-width of the hit band across the jet axis
    private static final double PARTICLE_STEP = 0.7;
    private static final double JET_SPEED = 0.12;
    private static final float DAMAGE = 3.0F;
    private static final int DURATION = 240;

    private final String id;
    /**
     * These are captured once in begin, so the jet keeps its origin even if the boss moves during
     * the attack.
     */
    private Vec3 origin = Vec3.ZERO;
    private Vec3 center = Vec3.ZERO;
    private double half;
    private double startDeg;
    private int tick;
    private boolean done;

    public FlamethrowerAttack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public AttackCategory category() {
        return AttackCategory.SPREAD;
    }

    @Override
    public void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        tick = 0;
        done = false;
        origin = new Vec3(boss.getX(), session.getFloorY() + 0.5, boss.getZ());
        center = session.getArenaCenter();
        half = session.getPlayerRadius();
        startDeg = level.getRandom().nextDouble() * 360.0;
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) return;
        // Ticks 0 to 119 are sweep 0 and ticks 120 to 239 are sweep 1; DURATION covers exactly two
        // sweeps.
        int sweep = tick / SWEEP_TICKS;
        int t = tick % SWEEP_TICKS;
        double sign = sweep == 0 ? 1.0 : -1.0;
        // For startDeg 0, sweep 0 turns from 0° toward 270°. Sweep 1 starts at 450°, which is 90°,
        // and turns the other way toward 180°.
        double sweepStart = sweep == 0 ? startDeg : startDeg + SWEEP_DEG + 180.0;

        if (t < TELEGRAPH) {
            // The warning line flickers every fourth tick, with small flames every 1.5 blocks
            // along the start direction.
            if (t % 4 == 0) {
                Vec3 dir = dirOf(sweepStart);
                double len = CsBossAttackLib.distanceToSquareEdge(origin, dir, center, half);
                for (double d = 1.0; d <= len; d += 1.5) {
                    level.sendParticles(ParticleTypes.SMALL_FLAME,
                            origin.x + dir.x * d, origin.y - 0.3, origin.z + dir.z * d, 1, 0.05, 0.0, 0.05, 0.0);
                }
            }
        } else {
            if (t == TELEGRAPH) {
                boss.triggerAttackAnimation();
                CsBossAttackLib.sound(level, origin.x, origin.y, origin.z,
                        "cobblemon:move.flamethrower.actor", SoundSource.HOSTILE, 1.6F, 1.0F);
            } else if (t % 20 == 0) {
                CsBossAttackLib.sound(level, origin.x, origin.y, origin.z,
                        "minecraft:item.firecharge.use", SoundSource.HOSTILE, 1.0F, 0.8F);
            }
            // progress runs from 0 at t=20 to 99/100 at t=119, so each sweep stops just short of
            // the full 270°.
            double progress = (t - TELEGRAPH) / (double) (SWEEP_TICKS - TELEGRAPH);
            Vec3 dir = dirOf(sweepStart + sign * SWEEP_DEG * progress);
            double len = CsBossAttackLib.distanceToSquareEdge(origin, dir, center, half);
            jet(level, dir, len);
            damageJet(level, session, dir, len);
        }
        tick++;
        if (tick >= DURATION) done = true;
    }

    private void jet(ServerLevel level, Vec3 dir, double len) {
        for (double d = 1.0; d <= len; d += PARTICLE_STEP) {
            double x = origin.x + dir.x * d;
            double z = origin.z + dir.z * d;
            // A count of 0 makes sendParticles treat the offsets as a direction and the last
            // argument as speed, so the flames drift along the jet.
            level.sendParticles(ParticleTypes.FLAME, x, origin.y, z, 0, dir.x, 0.01, dir.z, JET_SPEED);
        }
        if (tick % 3 == 0) {
            // Math.max keeps the random range non-negative when the jet is shorter than 2 blocks.
            double d = 2.0 + level.getRandom().nextDouble() * Math.max(0.0, len - 2.0);
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    origin.x + dir.x * d, origin.y + 0.3, origin.z + dir.z * d,
                    1, 0.1, 0.1, 0.1, 0.01);
        }
    }

    private static Vec3 dirOf(double deg) {
        double a = Math.toRadians(deg);
        return new Vec3(Math.cos(a), 0.0, Math.sin(a));
    }

    private void damageJet(ServerLevel level, BossBattleSession session, Vec3 dir, double len) {
        for (ServerPlayer p : session.aliveParticipants(level)) {
            double wx = p.getX() - origin.x;
            double wy = p.getY() + 0.3 - origin.y;
            double wz = p.getZ() - origin.z;
            // t is the player's distance along the jet. A player behind the origin or beyond the
            // arena edge is skipped.
            double t = wx * dir.x + wz * dir.z;
            if (t < 0.0 || t > len) continue;
            double dx = wx - dir.x * t;
            double dz = wz - dir.z * t;
            // The band check uses squared distance across the jet against 0.81, plus a vertical
            // window of 0.8. For example, a player 3 blocks along and 0.5 to the side gives 0.25,
            // which is a hit.
            if (dx * dx + dz * dz <= HALF_WIDTH * HALF_WIDTH && Math.abs(wy) <= 0.8) {
                CsBossDamage.hurt(p, session, level.damageSources().inFire(), DAMAGE);
            }
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

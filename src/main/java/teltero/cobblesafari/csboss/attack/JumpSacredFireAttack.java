/*
 * Draws two flame spirals outward from the boss's position at begin, one after the other, and runs
 * each flame column through a warning and then an eruption. tick lets spiral A emit during ticks
 * 0–94 and spiral B during 115–209, each through emit, which advances that spiral's angle and adds
 * columns to a shared list. The same tick then ages every column: it draws warning particles, then
 * eruption particles with damage, and drops the column after 30 ticks. begin resets the list, the
 * counters and both spirals, so it must run before tick; the attack ends after 240 ticks.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.entity.csboss.CsBossEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Two Archimedean spirals around the boss (opposite start angles and directions)
 * leave flame columns spaced about {@link #COLUMN_STEP} apart along the arm. Each
 * column warns on the floor, then erupts and damages each player inside it once;
 * columns alternate between normal and soul flames.
 */
public class JumpSacredFireAttack implements CsBossAttack {

    private static final int SPIRAL_A_START = 0;
    private static final int SPIRAL_B_START = 115;
    private static final int EMIT_TICKS = 95;
    private static final int COLUMNS_PER_TICK = 4;
    private static final double ARM_SPACING = 5.0;
    private static final double COLUMN_STEP = 2.0;
    private static final double START_RADIUS = 2.0;
    private static final int WARN_TICKS = 20;
    private static final int ERUPT_TICKS = 10;
    private static final double COLUMN_RADIUS = 1.0;
    private static final double COLUMN_HEIGHT = 3.0;
    private static final float DAMAGE = 5.0F;
    private static final int FIRE_TICKS = 60;
    private static final int DURATION = 240;

    /**
     * A column's start tick fixes its phases: ages 0–19 warn, ages 20–29 erupt, and from age 30 it
     * is removed.
     */
    private static final class Column {
        final double x;
        final double z;
        final int start;
        final boolean blue;
        /**
         * Passed to the damage helper as this column's own record of struck players.
         */
        final Set<UUID> hit = new HashSet<>();

        Column(double x, double z, int start, boolean blue) {
            this.x = x;
            this.z = z;
            this.start = start;
            this.blue = blue;
        }
    }

    /** One Archimedean arm: radius = {@link #START_RADIUS} + b·theta with
     * b = {@link #ARM_SPACING} / 2π, so successive turns lie ARM_SPACING apart. */
    private static final class Spiral {
        final double startAngle;
        /**
         * +1 or -1, the direction the arm turns as theta grows.
         */
        final double sign;
        /**
         * Angle swept so far, starting at 0; emit advances it after each candidate column.
         */
        double theta;

        Spiral(double startAngle, double sign) {
            this.startAngle = startAngle;
            this.sign = sign;
        }

        double radius() {
            // 0.7957747… is ARM_SPACING / 2π = 5 / 2π, so the radius starts at 2 and grows 5
            // blocks per full turn.
            return START_RADIUS + 0.7957747154594768 * theta;
        }
    }

    private final String id;
    private final List<Column> columns = new ArrayList<>();
    private Spiral spiralA;
    private Spiral spiralB;
    private double cx, cz, floorY;
    /**
     * Counts only columns actually added, across both spirals; its parity alternates normal and
     * soul flames.
     */
    private int emitted;
    private int tick;
    private boolean done;

    public JumpSacredFireAttack(String id) {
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
        columns.clear();
        emitted = 0;
        cx = boss.getX();
        cz = boss.getZ();
        floorY = session.getFloorY();
        // Spiral B starts half a turn from A and winds the other way, so the two arms begin on
        // opposite sides.
        double start = level.getRandom().nextDouble() * Math.PI * 2.0;
        spiralA = new Spiral(start, 1.0);
        spiralB = new Spiral(start + Math.PI, -1.0);
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        double half = session.getPlayerRadius();
        // Spirals stop once their radius passes half·√2, the centre-to-corner distance of the
        // square. This is measured from the boss, not from the arena centre.
        double maxRadius = half * Math.sqrt(2.0);
        Vec3 c = session.getArenaCenter();

        // A emits on ticks 0 to 94 and B on 115 to 209. The last columns from B erupt on ticks
        // 229–238 and are removed at 239, within DURATION 240.
        if (tick >= SPIRAL_A_START && tick < SPIRAL_A_START + EMIT_TICKS) {
            emit(spiralA, maxRadius, c, half);
        }
        if (tick >= SPIRAL_B_START && tick < SPIRAL_B_START + EMIT_TICKS) {
            emit(spiralB, maxRadius, c, half);
        }
        if (tick == SPIRAL_A_START || tick == SPIRAL_B_START) {
            boss.triggerAttackAnimation();
        }
        if (tick % 20 == 0) {
            CsBossAttackLib.sound(level, cx, floorY + 1.0, cz, "cobblemon:move.fireblast.actor",
                    SoundSource.HOSTILE, 1.2F, 1.3F);
        }

        // Columns are aged in the same tick they were emitted, so a new column shows its first
        // warning particle at age 0.
        Iterator<Column> it = columns.iterator();
        while (it.hasNext()) {
            Column col = it.next();
            int age = tick - col.start;
            // A column is removed after its 20 warning and 10 eruption ticks.
            if (age >= WARN_TICKS + ERUPT_TICKS) {
                it.remove();
                continue;
            }
            SimpleParticleType flame = col.blue ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
            if (age < WARN_TICKS) {
                if (age % 4 == 0) {
                    level.sendParticles(flame, col.x, floorY + 0.1, col.z, 1, 0.2, 0.0, 0.2, 0.0);
                }
            } else {
                if (age % 2 == 0) {
                    // Three particle bursts at heights 0, 1 and 2 fill the 3-block column.
                    for (double dy = 0; dy < COLUMN_HEIGHT; dy++) {
                        level.sendParticles(flame, col.x, floorY + dy, col.z, 3, 0.3, 0.3, 0.3, 0.03);
                    }
                }
                // Damage is checked on every eruption tick, not only on particle ticks, and each
                // column passes its own hit set, so records of struck players are not shared
                // between columns.
                CsBossAttackLib.damagePlayersInColumnOnce(level, session, col.x, floorY, col.z,
                        COLUMN_RADIUS, COLUMN_HEIGHT, level.damageSources().inFire(), DAMAGE, FIRE_TICKS, col.hit);
            }
        }

        if (++tick >= DURATION) {
            done = true;
        }
    }

    /**
     * Adds up to four columns per call. It returns early once the radius exceeds maxRadius,
     * leaving theta there, so later calls also return at once. Points outside the arena square
     * around c are skipped but still advance theta.
     */
    private void emit(Spiral s, double maxRadius, Vec3 c, double half) {
        for (int i = 0; i < COLUMNS_PER_TICK; i++) {
            double r = s.radius();
            if (r > maxRadius) {
                return;
            }
            double angle = s.startAngle + s.sign * s.theta;
            double x = cx + Math.cos(angle) * r;
            double z = cz + Math.sin(angle) * r;
            if (Math.abs(x - c.x) <= half && Math.abs(z - c.z) <= half) {
                columns.add(new Column(x, z, tick, emitted++ % 2 == 1));
            }
            // advance so the along-spiral distance between columns stays ~COLUMN_STEP:
            // ds = sqrt(r² + b²)·dθ with b = ARM_SPACING / 2π.
            double b = 0.7957747154594768;
            // As a worked step, at the start r = 2 and sqrt(4 + 0.633) ≈ 2.15, so theta grows by
            // about 0.93 rad. At r = 10 it grows by about 0.20 rad, keeping columns about 2 blocks
            // apart along the arm.
            s.theta += COLUMN_STEP / Math.sqrt(r * r + b * b);
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

/*
 * Lobs fireballs along arcs from the boss to ground points around it and marks each landing point
 * with a shadow. On landing, a star of scorched tiles burns players who step on it. Each wave
 * queues one Pending per fireball. tick runs impact on the tick that matches the landing, which
 * removes the shadow, plays effects and hands the star's surfaces to a CsBossTileField. That field
 * is polled on every tick to apply damage and fire. begin empties the counter, the queue and the
 * field.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackPileProjectileEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShadowEntity;
import teltero.cobblesafari.entity.csboss.attacks.PileKind;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class FireBlastAttack implements CsBossAttack {

    private static final int WAVES = 2;
    private static final int WAVE_INTERVAL = 120;          // 6.0s
    private static final int FIREBALLS = 4;
    private static final int FLIGHT_TICKS = 30;
    private static final double ARC_HEIGHT = 8.0;
    private static final float HIT_DAMAGE = 5.0F;
    private static final int FIRE_TICKS = 60;              // 3.0s of fire
    private static final double MIN_DIST = 6.0;            // minimum target distance from the boss
    private static final double JITTER = Math.toRadians(20.0);
    private static final int DURATION = 240;

    /**
     * impactAt is the attack tick when the projectile, spawned with FLIGHT_TICKS of flight, lands.
     * This makes the ground effects line up with the landing.
     */
    private record Pending(Vec3 target, int impactAt, AttackShadowEntity shadow) {}

    private final String id;
    private final List<Pending> pending = new ArrayList<>();
    private final CsBossTileField tiles = new CsBossTileField();
    private int tick;
    private boolean done;

    public FireBlastAttack(String id) {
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
        pending.clear();
        tiles.clear();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) return;
        // Waves fire at ticks 0 and 120 and land at 30 and 150. Their tiles warn for 30 ticks and
        // burn for 30, so the last batch expires at 210, before DURATION 240.
        if (tick % WAVE_INTERVAL == 0 && tick / WAVE_INTERVAL < WAVES) {
            launchWave(level, session, boss);
        }
        // The loop iterates over a copy, so removing entries from pending inside it does not break
        // the iteration.
        for (Pending p : new ArrayList<>(pending)) {
            if (p.impactAt == tick) {
                impact(level, session, p);
                pending.remove(p);
            }
        }
        // The tile field calls this at most once per player per batch. Fire is added only if
        // stillInFight holds after the hit, and Math.max keeps any longer burn the player already
        // has.
        tiles.tick(level, session, tick, (player, batch) -> {
            CsBossDamage.hurt(player, session, level.damageSources().inFire(), HIT_DAMAGE);
            if (CsBossDamage.stillInFight(player, level)) {
                player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), FIRE_TICKS));
            }
        });
        tick++;
        if (tick >= DURATION) done = true;
    }

    private void launchWave(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        RandomSource rng = level.getRandom();
        int triggerY = session.getFloorY();
        // The range is at least MIN_DIST+1 = 7, so the distance span below is never empty. For
        // example, a player radius of 20 gives targets 6 to 17 blocks out.
        double maxDist = Math.max(MIN_DIST + 1.0, session.getPlayerRadius() - 3.0);
        double base = rng.nextDouble() * Math.PI * 2.0;
        Vec3 origin = boss.position().add(0.0, 2.0, 0.0);

        for (int i = 0; i < FIREBALLS; i++) {
            // Four fireballs are spaced a quarter turn apart from a random base angle, and each is
            // shifted by up to ±20° of jitter.
            double angle = base + i * Math.PI / 2.0 + (rng.nextDouble() * 2.0 - 1.0) * JITTER;
            double dist = MIN_DIST + rng.nextDouble() * (maxDist - MIN_DIST);
            double x = boss.getX() + Math.cos(angle) * dist;
            double z = boss.getZ() + Math.sin(angle) * dist;
            BlockPos surface = CsBossSurfaceScanner.findSurfaceColumn(level, (int) Math.floor(x), (int) Math.floor(z), triggerY, 3);
            // The landing point is one block above the surface found. If no surface is found, it
            // falls back to the floor level.
            double y = surface != null ? surface.getY() + 1.0 : triggerY;
            Vec3 target = new Vec3(x, y, z);
            AttackShadowEntity shadow = session.trackAttackEntity(
                    AttackShadowEntity.spawn(level, x, y, z, session.getId(), true));
            session.trackAttackEntity(AttackPileProjectileEntity.spawn(level, origin, target, session.getId(),
                    PileKind.FIRE, FLIGHT_TICKS, ARC_HEIGHT, 1, HIT_DAMAGE));
            pending.add(new Pending(target, tick + FLIGHT_TICKS, shadow));
        }

        boss.triggerAttackAnimation();
        CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(),
                "cobblemon:move.fireblast.actor", SoundSource.HOSTILE, 1.6F, 1.0F);
    }

    private void impact(ServerLevel level, BossBattleSession session, Pending p) {
        // The shadow may already be gone, so it is discarded only if it is still alive.
        if (p.shadow.isAlive()) p.shadow.discard();
        Vec3 at = p.target;
        for (int i = 1; i <= 4; i++) {
            CsBossAttackLib.snowstorm(level, "cobblemon:daimonji" + i, at);
        }
        CsBossAttackLib.sound(level, at.x, at.y, at.z, "cobblemon:move.fireblast.target",
                SoundSource.HOSTILE, 1.4F, 1.0F);

        // Scorched star: a line of 9, a stem of 3 and two diagonal arms of 4.
        List<BlockPos> surfaces = new ArrayList<>();
        int triggerY = session.getFloorY();
        // Each impact gets its own random rotation of the star, then each rotated offset is
        // resolved to a surface column around the landing point.
        for (int[] cell : starCells(level.getRandom().nextDouble() * Math.PI * 2.0)) {
            BlockPos surface = CsBossSurfaceScanner.findSurfaceColumn(level,
                    (int) Math.floor(at.x) + cell[0], (int) Math.floor(at.z) + cell[1], triggerY, 3);
            if (surface != null) surfaces.add(surface);
        }
        // Scorched tiles warn for 30 ticks, then burn for 30 ticks starting at tick + 30.
        tiles.place(level, surfaces, ModBlocks.CSBOSS_SCORCHED.defaultBlockState(), tick, 30, 30);
    }

    /** Local star offsets, rotated to {@code angle}; de-duplicated. */
    private static List<int[]> starCells(double angle) {
        // The unrotated star has 20 offsets: 9 along the u axis, 3 up the stem and 4 on each
        // diagonal arm.
        List<double[]> local = new ArrayList<>();
        for (int u = -4; u <= 4; u++) local.add(new double[]{u, 0.0});
        for (int v = 1; v <= 3; v++) local.add(new double[]{0.0, v});
        for (int k = 1; k <= 4; k++) {
            local.add(new double[]{-k, -k});
            local.add(new double[]{k, -k});
        }
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Set<Long> seen = new LinkedHashSet<>();
        List<int[]> out = new ArrayList<>();
        for (double[] c : local) {
            // This is a standard 2D rotation rounded to whole blocks. Rounding can map two offsets
            // onto the same cell, and those duplicates are dropped below.
            int dx = (int) Math.round(c[0] * cos - c[1] * sin);
            int dz = (int) Math.round(c[0] * sin + c[1] * cos);
            // dx goes in the high 32 bits and dz in the low 32 bits. The mask stops a negative dz
            // from sign-extending over dx; for example, dx=1 and dz=-1 packs to
            // 0x00000001FFFFFFFF.
            if (seen.add(((long) dx << 32) ^ (dz & 0xFFFFFFFFL))) {
                out.add(new int[]{dx, dz});
            }
        }
        return out;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

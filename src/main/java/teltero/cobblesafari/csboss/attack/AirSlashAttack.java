/*
 * Fires fans of five flat blade projectiles from the boss, each fan aimed at one randomly picked
 * living participant. A volley goes out every VOLLEY_INTERVAL ticks until VOLLEYS volleys have
 * fired, and the attack then idles until DURATION. begin resets the counter, tick advances it once
 * per call, and isDone turns true once the counter reaches DURATION.
 */
package teltero.cobblesafari.csboss.attack;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackAirSlashEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class AirSlashAttack implements CsBossAttack {

    private static final int VOLLEY_INTERVAL = 60; // 3.0s
    private static final int VOLLEYS = 4;          // ~12s total
    private static final int BLADES = 5;
    private static final double SPREAD_DEG = 15.0;
    private static final double SPEED = 0.6;       // blocks/tick
    private static final float DAMAGE = 4.0F;
    private static final int DURATION = 240;

    private final String id;
    private int tick;
    private boolean done;

    public AirSlashAttack(String id) {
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
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) return;
        // With an interval of 60 and 4 volleys, fans fire at ticks 0, 60, 120 and 180; the
        // division check stops any later multiple from firing.
        if (tick % VOLLEY_INTERVAL == 0 && tick / VOLLEY_INTERVAL < VOLLEYS) {
            volley(level, session, boss);
        }
        tick++;
        if (tick >= DURATION) done = true;
    }

    private void volley(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        ServerPlayer target = CsBossAttackLib.randomAlive(session, level, level.getRandom());
        // Blades start half a block above the arena floor, not at the boss's height, so they fly
        // at a fixed height across the floor.
        double y = session.getFloorY() + 0.5;
        double baseDeg;
        if (target != null) {
            // atan2(dz, dx) gives the angle in the same convention as the velocity below, where x
            // is cos and z is sin, so the middle blade heads straight at the target.
            baseDeg = Math.toDegrees(Math.atan2(target.getZ() - boss.getZ(), target.getX() - boss.getX()));
        } else {
            // With no living target, the fan points in a random direction.
            baseDeg = level.getRandom().nextDouble() * 360.0;
        }

        Vec3 origin = new Vec3(boss.getX(), y, boss.getZ());
        for (int i = 0; i < BLADES; i++) {
            // Offsets are centred on baseDeg. With 5 blades, (i - 2) * 15 gives -30°, -15°, 0°,
            // 15° and 30°.
            double a = Math.toRadians(baseDeg + (i - (BLADES - 1) / 2.0) * SPREAD_DEG);
            Vec3 velocity = new Vec3(Math.cos(a), 0.0, Math.sin(a)).scale(SPEED);
            session.trackAttackEntity(AttackAirSlashEntity.spawn(level, origin, session.getId(), velocity, DAMAGE));
        }

        boss.triggerAttackAnimation();
        CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(),
                "cobblemon:move.gust.actor", SoundSource.HOSTILE, 1.5F, 1.3F);
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

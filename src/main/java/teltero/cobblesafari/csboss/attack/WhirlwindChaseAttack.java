/*
 * Runs a tornado chase attack over 240 ticks: begin spawns one tornado per alive participant at
 * the boss's position on the floor, each bound to that player's UUID. For 220 ticks, tick steers
 * each alive tornado toward its target, and grabOnContact tests every alive participant against
 * it, not only the target. On contact the player is hurt; if they are still in the fight and not
 * riding, a CarrierEntity orbits them around the tornado and flings them outward. Each tornado's
 * immuneUntil map blocks regrabs, and the tornadoes fade during the last 20 ticks before being
 * discarded.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.carrier.CarrierEntity;
import teltero.cobblesafari.entity.carrier.CarrierOptions;
import teltero.cobblesafari.entity.carrier.OrbitCarrierMotion;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackTornadoEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Tornades : une tornade par joueur naît sous le boss et donne la chasse à son
 * joueur pendant 11 s à vitesse modérée. Au contact, le joueur subit des dégâts
 * puis est soulevé en rotation autour de la tornade pendant ~1,5 s
 * (CarrierEntity en OrbitCarrierMotion), projeté, puis de nouveau attrapable
 * après une courte invulnérabilité. Les tornades s'estompent en fin d'attaque.
 */
public class WhirlwindChaseAttack implements CsBossAttack {

    /**
     * Per-tick step passed to homingStep while chasing.
     */
    private static final double CHASE_SPEED = 0.12;
    /**
     * Between CHASE_END and DURATION the tornadoes only fade; for example, tick 230 gives alpha 1
     * − 10/20 = 0.5.
     */
    private static final int CHASE_END = 220;
    private static final int DURATION = 240;
    private static final double HIT_RADIUS = 1.2;
    private static final double HIT_HEIGHT = 3.0;
    private static final float DAMAGE = 3.0f;
    /**
     * A player grabbed at tick 100 orbits until 130, and the same tornado can grab them again from
     * tick 170.
     */
    private static final int GRAB_TICKS = 30;
    private static final double ORBIT_RADIUS = 1.5;
    private static final double ORBIT_RISE = 2.5;
    private static final double FLING_OUT = 0.9;
    private static final double FLING_UP = 0.3;
    private static final int IMMUNITY_TICKS = 40;

    private final String id;

    /**
     * immuneUntil maps a player UUID to the first tick at which this tornado may grab them again.
     * Because the map is per tornado, another tornado can still grab that player.
     */
    private static final class Twister {
        final AttackTornadoEntity entity;
        final UUID target;
        final Map<UUID, Integer> immuneUntil = new HashMap<>();

        Twister(AttackTornadoEntity entity, UUID target) {
            this.entity = entity;
            this.target = target;
        }
    }

    private final List<Twister> twisters = new ArrayList<>();
    private int tick;
    private boolean done;

    public WhirlwindChaseAttack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public AttackCategory category() {
        return AttackCategory.TARGETED;
    }

    @Override
    public void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        tick = 0;
        done = false;
        twisters.clear();
        double y = session.getFloorY();
        for (ServerPlayer p : session.aliveParticipants(level)) {
            AttackTornadoEntity t = session.trackAttackEntity(
                    AttackTornadoEntity.spawn(level, boss.getX(), y, boss.getZ(), session.getId()));
            twisters.add(new Twister(t, p.getUUID()));
        }
        boss.triggerAttackAnimation();
        CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(),
                "cobblemon:move.gust.actor", SoundSource.HOSTILE, 1.6f, 0.6f);
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        for (Twister tw : twisters) {
            AttackTornadoEntity t = tw.entity;
            if (!t.isAlive()) {
                continue;
            }
            if (tick < CHASE_END) {
                // When the target is offline or dead, the tornado stops moving but still grabs
                // anyone it touches. chase keeps the tornado's own Y.
                if (level.getPlayerByUUID(tw.target) instanceof ServerPlayer p && p.isAlive()) {
                    CsBossAttackLib.chase(t, p.getX(), t.getY(), p.getZ(),
                            CsBossAttackLib.homingStep(t, p.getX(), p.getZ(), CHASE_SPEED));
                }
                grabOnContact(level, session, tw);
            } else {
                t.setAlpha(1f - (tick - CHASE_END) / 20f);
            }
        }
        tick++;
        if (tick >= DURATION) {
            for (Twister tw : twisters) {
                if (tw.entity.isAlive()) {
                    tw.entity.discard();
                }
            }
            done = true;
        }
    }

    /**
     * Players already riding something are skipped, as are those still inside this tornado's
     * immunity window.
     */
    private void grabOnContact(ServerLevel level, BossBattleSession session, Twister tw) {
        AttackTornadoEntity t = tw.entity;
        for (ServerPlayer p : session.aliveParticipants(level)) {
            if (p.isPassenger() || tick < tw.immuneUntil.getOrDefault(p.getUUID(), 0)) {
                continue;
            }
            double dx = p.getX() - t.getX();
            double dz = p.getZ() - t.getZ();
            double dy = p.getY() - t.getY();
            // The vertical window runs from 0.5 below the tornado's base to 3.0 above it.
            if (dx * dx + dz * dz > HIT_RADIUS * HIT_RADIUS || dy < -0.5 || dy > HIT_HEIGHT) {
                continue;
            }
            CsBossDamage.hurt(p, session, DAMAGE);
            // Damage may take the player out of the fight, so the grab happens only if they remain
            // in it and are not mounted.
            if (!CsBossDamage.stillInFight(p, level) || p.isPassenger()) {
                continue;
            }
            // The orbit starts at the player's bearing from the tornado, and the fling points
            // outward along that same bearing. A player due east (dz = 0) gets fling (0.9, 0.3,
            // 0). The orbit centre supplier returns null once the tornado is gone.
            double angle = Math.atan2(dz, dx);
            Vec3 fling = new Vec3(Math.cos(angle) * FLING_OUT, FLING_UP, Math.sin(angle) * FLING_OUT);
            // orbite autour de la tornade pendant GRAB_TICKS avec une montée
            // de ORBIT_RISE, puis projection vers l'extérieur
            CarrierEntity carrier = CarrierEntity.grab(level, p,
                    new OrbitCarrierMotion(() -> t.isAlive() ? t.position() : null,
                            ORBIT_RADIUS, angle, 1.0, p.getY(), ORBIT_RISE, GRAB_TICKS),
                    new CarrierOptions(false, null, fling, false, null));
            session.trackAttackEntity(carrier);
            tw.immuneUntil.put(p.getUUID(), tick + GRAB_TICKS + IMMUNITY_TICKS);
            CsBossAttackLib.sound(level, p.getX(), p.getY(), p.getZ(),
                    "cobblemon:move.gust.target", SoundSource.HOSTILE, 1.2f, 1.0f);
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

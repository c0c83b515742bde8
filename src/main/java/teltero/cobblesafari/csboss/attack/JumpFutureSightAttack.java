/*
 * Marks each living participant's position once per second from tick 0 to 180 and strikes each
 * mark 40 ticks later. Every record spawns a disc and a Mark holding the frozen position, the
 * strike tick and the disc. Each tick all marks are scanned: due ones strike, lose their disc and
 * leave the list, and the others raise their disc alpha toward the strike. The last marks,
 * recorded at 180, strike at 220, and at 240 any leftover discs are discarded and the attack is
 * done.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Jump "marque psychique" : toutes les secondes jusqu'à T=9s, une marque (disque
 * `AttackZoneRingEntity`) apparaît sous chaque joueur ; 2s plus tard, à son emplacement
 * figé, une frappe psychique (`cobblemon:fireblast_target` + `cobblemon:move.psychic.target`)
 * touche la zone.
 */
public class JumpFutureSightAttack implements CsBossAttack {

    /**
     * 20 ticks, one second, between recordings.
     */
    private static final int RECORD_EVERY = 20;
    /**
     * Records happen at ticks 0, 20 and so on up to 180, ten in all.
     */
    private static final int LAST_RECORD = 180;
    private static final int DELAY = 40;
    private static final float RADIUS = 2.5f;
    private static final double HIT_HEIGHT = 3.0;
    private static final float DAMAGE = 4f;
    private static final int MARK_COLOR = 0xFF5CC8;
    /**
     * The disc alpha ramps from START at recording to END at the strike.
     */
    private static final float MARK_ALPHA_START = 0.15f;
    private static final float MARK_ALPHA_END = 0.60f;
    private static final int DURATION = 240;

    private final String id;
    private final List<Mark> marks = new ArrayList<>();
    private int tick;
    private boolean done;

    public JumpFutureSightAttack(String id) {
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
        marks.clear();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        // Both conditions use the tick before it is incremented, so the first call at tick 0
        // records.
        if (tick % RECORD_EVERY == 0 && tick <= LAST_RECORD) {
            for (ServerPlayer p : session.aliveParticipants(level)) {
                AttackZoneRingEntity disc = session.trackAttackEntity(AttackZoneRingEntity.spawn(level, p.getX(), p.getY(), p.getZ(), session.getId(), 0, RADIUS, MARK_COLOR, MARK_ALPHA_START, 45));
                marks.add(new Mark(p.position(), tick + DELAY, disc));
            }
            // The animation and actor sound play only with the first recording.
            if (tick == 0) {
                boss.triggerAttackAnimation();
                CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(), "cobblemon:move.psychic.actor", SoundSource.HOSTILE, 1.6f, 1f);
            }
        }
        Iterator<Mark> it = marks.iterator();
        while (it.hasNext()) {
            Mark m = it.next();
            // Checking with >= makes sure a mark still strikes even if its exact tick was passed.
            if (tick >= m.strikeAt) {
                strike(level, session, m.pos);
                if (m.disc.isAlive()) {
                    m.disc.discard();
                }
                it.remove();
            } else if (m.disc.isAlive()) {
                // f runs from 0 to 1 over the delay; e.g. a mark striking at 60 seen at tick 40
                // gives f 0.5 and alpha 0.375.
                float f = 1f - (m.strikeAt - tick) / (float) DELAY;
                m.disc.setAlpha(MARK_ALPHA_START + (MARK_ALPHA_END - MARK_ALPHA_START) * f);
            }
        }
        tick++;
        // The last strike is at 220, so normally no marks remain; the loop only cleans up
        // leftovers.
        if (tick >= DURATION) {
            for (Mark m : marks) {
                if (m.disc.isAlive()) {
                    m.disc.discard();
                }
            }
            marks.clear();
            done = true;
        }
    }

    /**
     * The strike hurts any participant inside the zone, not only the one who was marked.
     */
    private void strike(ServerLevel level, BossBattleSession session, Vec3 at) {
        CsBossAttackLib.snowstorm(level, "cobblemon:fireblast_target", at);
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y + 1, at.z, 20, 0.8, 1.0, 0.8, 0.08);
        CsBossAttackLib.sound(level, at.x, at.y, at.z, "cobblemon:move.psychic.target", SoundSource.HOSTILE, 1.2f, 1f);
        for (ServerPlayer p : session.aliveParticipants(level)) {
            double dx = p.getX() - at.x;
            double dz = p.getZ() - at.z;
            // The hit area is a cylinder of RADIUS and HIT_HEIGHT above or below the mark;
            // overlapping marks each deal their own damage.
            if (dx * dx + dz * dz <= RADIUS * RADIUS && Math.abs(p.getY() - at.y) <= HIT_HEIGHT) {
                CsBossDamage.hurt(p, session, DAMAGE);
            }
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * pos is copied when the mark is recorded, so the strike lands where the player stood, not
     * where they are now.
     */
    private record Mark(Vec3 pos, int strikeAt, AttackZoneRingEntity disc) { }
}

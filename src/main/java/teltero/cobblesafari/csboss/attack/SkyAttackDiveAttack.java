/*
 * Runs a timed vanish-and-dive attack one tick at a time: begin resets the state, and each tick
 * advances a counter that first fades the boss out, then runs two dive cycles of 97 ticks through
 * tickDive, then fades the boss back in. At the start of each cycle, setupLanes discards the
 * previous lanes and builds one Lane per alive participant, pairing an invisible minion with a
 * ground shadow on a line through that player's position. The minion then travels along its lane,
 * and hitPlayers hurts each player at most once per lane. The lanes list is the state shared by
 * setupLanes, tickDive, hitPlayers and discardLanes, and isDone turns true at tick 240 after
 * everything is discarded.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.csboss.CsBossVanish;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackLaneShadowEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Sky Attack : le boss disparaît en fondu ; à chacun des 2 plongeons, un sbire
 * (invisible, proxy Balm) apparaît dans le ciel pour chaque joueur en vie et
 * plonge en ligne droite sur une ligne fixe passant par la position du joueur
 * au moment du tirage. L'ombre au sol matérialise cette ligne : le joueur s'en
 * sort s'il quitte la ligne avant le passage du sbire. Au contact, le joueur
 * subit CsBossDamage.hurt.
 *
 * Cadence d'un plongeon : apparition -> charge (ombre, particules) ->
 * plongeon -> disparition du sbire. Le boss réapparaît en fondu à la fin.
 */
public class SkyAttackDiveAttack implements CsBossAttack {

    /**
     * The boss fade-out lasts BLINK ticks, and FIRST_DIVE equals it, so the first dive cycle
     * starts on the tick the fade-out ends.
     */
    private static final int BLINK = 20;
    private static final int DIVES = 2;
    private static final int FIRST_DIVE = BLINK;
    private static final int APPEAR_END = 20;
    /**
     * Cycle-local timeline: ticks 0–44 are the charge (the minion fades in during the first 20),
     * 45–76 are the dive, and 77–96 are the minion fade-out. The minion is discarded on tick 96,
     * the last tick of the cycle.
     */
    private static final int CHARGE_END = 45;
    private static final int DIVE_TICKS = 32;                 // ~1,6 s du ciel au sol
    private static final int DIVE_END = CHARGE_END + DIVE_TICKS; // 77
    private static final int DIVE_PERIOD = 97;
    /**
     * The boss fades back in during ticks 214–233, its hidden flag is cleared on tick 234, and the
     * attack ends at DURATION.
     */
    private static final int BOSS_RETURN = FIRST_DIVE + DIVES * DIVE_PERIOD; // 214
    private static final int DURATION = 240;

    /**
     * The minion spawns 8 blocks above the floor, and the dive formula lowers it by 7.0 over
     * DESCENT_TICKS ticks, so it cruises 1 block above the floor for the rest of the lane.
     */
    private static final double START_HEIGHT = 8.0;
    private static final int DESCENT_TICKS = 8;
    /**
     * Hits use a cylinder around the minion's current position: horizontal distance up to
     * HIT_RADIUS and vertical gap up to HIT_HEIGHT.
     */
    private static final double HIT_RADIUS = 1.5;
    private static final double HIT_HEIGHT = 2.0;
    private static final float DAMAGE = 7.0f;
    private static final double MINION_HEIGHT = 3.0;
    private static final float LANE_WIDTH = 2.5f;
    private static final float LANE_ALPHA = 0.75f;

    private final String id;

    /**
     * Holds one player's dive path: a start point on the floor, a horizontal unit direction, and a
     * length of twice the player radius. hit records the UUIDs already damaged on this lane.
     */
    private static final class Lane {
        final Vec3 start;
        final Vec3 dir;
        final double length;
        final CsBossMinionEntity minion;
        final AttackLaneShadowEntity shadow;
        final Set<UUID> hit = new HashSet<>();

        Lane(Vec3 start, Vec3 dir, double length, CsBossMinionEntity minion, AttackLaneShadowEntity shadow) {
            this.start = start;
            this.dir = dir;
            this.length = length;
            this.minion = minion;
            this.shadow = shadow;
        }
    }

    /**
     * Lanes are rebuilt at the start of each dive cycle, so this list only ever holds the current
     * cycle's lanes.
     */
    private final List<Lane> lanes = new ArrayList<>();
    private int tick;
    private boolean done;

    public SkyAttackDiveAttack(String id) {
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
        // Only resets the state; no entity is spawned here, because lanes are created on cycle
        // tick 0 inside tickDive.
        tick = 0;
        done = false;
        lanes.clear();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        // During the first 20 ticks the boss is marked hidden once, and blink receives the tick as
        // fade-out progress.
        if (tick < FIRST_DIVE) {
            if (tick == 0) {
                CsBossVanish.setBossHidden(boss, true);
                boss.triggerAttackAnimation();
            }
            CsBossVanish.blink(level, boss, tick, false);
        }
        // Maps the global tick onto a cycle. For example, tick 130 gives local 110, which is d =
        // 13 of the second cycle.
        int local = tick - FIRST_DIVE;
        if (local >= 0 && local < DIVES * DIVE_PERIOD) {
            tickDive(level, session, local % DIVE_PERIOD);
        }
        if (tick >= BOSS_RETURN && tick < BOSS_RETURN + 20) {
            CsBossVanish.blink(level, boss, tick - BOSS_RETURN, true);
        } else if (tick == BOSS_RETURN + 20) {
            CsBossVanish.setBossHidden(boss, false);
        }
        tick++;
        // The end-of-attack cleanup discards any remaining minions and shadows and clears the
        // hidden flag again.
        if (tick >= DURATION) {
            discardLanes();
            CsBossVanish.setBossHidden(boss, false);
            done = true;
        }
    }

    /**
     * d is the cycle-local tick, from 0 to 96.
     */
    private void tickDive(ServerLevel level, BossBattleSession session, int d) {
        // The previous cycle's entities are removed before new lanes are drawn from the players'
        // current positions.
        if (d == 0) {
            discardLanes();
            setupLanes(level, session);
        }
        double floorY = session.getFloorY();
        for (Lane lane : lanes) {
            CsBossMinionEntity m = lane.minion;
            // A lane whose minion is no longer alive is skipped entirely, including its shadow
            // updates and hits.
            if (!m.isAlive()) continue;
            if (d < FIRST_DIVE) {
                // le sbire apparaît dans le ciel
                CsBossVanish.blink(level, m, d, true);
            }
            // The shadow's alpha ramps linearly to LANE_ALPHA over the charge; for example, d = 9
            // gives 0.75 × 0.2 = 0.15. Particles start only after the minion's fade-in, with
            // END_ROD on every third tick.
            if (d < CHARGE_END) {
                // charge : l'ombre apparaît en fondu, particules autour du sbire
                lane.shadow.setAlpha(LANE_ALPHA * Math.min(1f, d / (float) CHARGE_END));
                if (d >= FIRST_DIVE) {
                    level.sendParticles(ParticleTypes.WAX_ON, m.getX(), m.getY() + 1.5, m.getZ(), 3,
                            1.0, 1.0, 1.0, 0.05);
                    if (d % 3 == 0) {
                        level.sendParticles(ParticleTypes.END_ROD, m.getX(), m.getY() + 1.5, m.getZ(), 1,
                                0.8, 0.8, 0.8, 0.02);
                    }
                }
            } else if (d < DIVE_END) {
                if (d == CHARGE_END) {
                    m.triggerAttackAnimation();
                    CsBossAttackLib.sound(level, m.getX(), m.getY(), m.getZ(),
                            "minecraft:entity.ender_dragon.flap", SoundSource.HOSTILE, 1.4f, 1.2f);
                }
                // t runs from 1 to 32, so the minion reaches the lane end at d = 76. Example: with
                // length 20 and d = 60, t = 16 and travelled = 10. descent = min(1, 16/8) = 1, so
                // y = floorY + 1, and the shadow alpha is 0.75 × 0.5 = 0.375.
                int t = d - CHARGE_END + 1;
                double travelled = lane.length * t / (double) DIVE_TICKS;
                // descente sur les premiers ticks, tout en avançant le long de la ligne
                double descent = Math.min(1, t / (double) DESCENT_TICKS);
                Vec3 p = lane.start.add(lane.dir.scale(travelled));
                double y = floorY + START_HEIGHT - 7.0 * descent;
                m.setPos(p.x, y, p.z);
                level.sendParticles(ParticleTypes.WAX_ON, p.x, y + 1.0, p.z, 2, 0.6, 0.4, 0.6, 0.02);
                lane.shadow.setAlpha(LANE_ALPHA * (float) Math.max(0, 1 - travelled / lane.length));
                hitPlayers(level, session, lane);
            } else {
                // The shadow is removed on the first tick after the dive, and the minion fades out
                // with progress d − 77.
                if (d == DIVE_END && lane.shadow.isAlive()) {
                    lane.shadow.discard();
                }
                CsBossVanish.blink(level, m, d - DIVE_END, false); // le sbire disparaît
                if (d == DIVE_PERIOD - 1) {
                    m.discard();
                }
            }
        }
    }

    /**
     * Centres each lane on the player: start lies one player radius behind them and end one radius
     * ahead, along a random horizontal angle. The player therefore sits at the lane's midpoint
     * when it is drawn.
     */
    private void setupLanes(ServerLevel level, BossBattleSession session) {
        double half = session.getPlayerRadius();
        double floorY = session.getFloorY();
        for (ServerPlayer p : session.aliveParticipants(level)) {
            // direction aléatoire, figée au moment du tirage
            double a = level.getRandom().nextDouble() * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 start = new Vec3(p.getX(), floorY, p.getZ()).subtract(dir.scale(half));
            Vec3 end = start.add(dir.scale(half * 2));
            CsBossMinionEntity minion = session.spawnMinion(level,
                    new Vec3(start.x, floorY + START_HEIGHT, start.z), MINION_HEIGHT, m -> {
                        m.setInvisible(true);
                        m.setForcedPose(2);
                        m.setBalmProxy(true);
                        m.faceTargetInstant(end); // orienté vers la fin de la ligne dès le spawn
                    });
            // ombre au sol orientée dans le sens du plongeon
            AttackLaneShadowEntity shadow = session.trackAttackEntity(AttackLaneShadowEntity.spawn(
                    level, start.x, floorY, start.z, session.getId(),
                    (float) Math.toDegrees(a), (float) (half * 2), LANE_WIDTH));
            // The minion cries at each dive: same species as the boss's minions
            lanes.add(new Lane(start, dir, half * 2, minion, shadow));
            // The cry is played at the minion's spawn point in the sky, once per lane.
            CsBossAttackLib.sound(level, start.x, floorY + START_HEIGHT, start.z,
                    cry(session), SoundSource.HOSTILE, 1.5f, 1.0f);
        }
    }

    /**
     * Uses the first whitespace-separated token of the minion species, lowercased with
     * Locale.ROOT. For example, "Pidgeot shiny" becomes "cobblemon:pokemon.pidgeot.cry".
     */
    private static String cry(BossBattleSession session) {
        String specie = session.getDefinition().effectiveMinionSpecie().trim().split("\\s+")[0];
        return "cobblemon:pokemon." + specie.toLowerCase(Locale.ROOT) + ".cry";
    }

    /**
     * Compares squared horizontal distance (limit 2.25) and absolute height difference against the
     * minion's current position. The UUID is recorded before hurt is called, so a player is
     * damaged at most once per lane.
     */
    private void hitPlayers(ServerLevel level, BossBattleSession session, Lane lane) {
        for (ServerPlayer p : session.aliveParticipants(level)) {
            if (lane.hit.contains(p.getUUID())) {
                continue;
            }
            double dx = p.getX() - lane.minion.getX();
            double dz = p.getZ() - lane.minion.getZ();
            double dy = p.getY() - lane.minion.getY();
            if (dx * dx + dz * dz <= HIT_RADIUS * HIT_RADIUS && Math.abs(dy) <= HIT_HEIGHT) {
                lane.hit.add(p.getUUID());
                CsBossDamage.hurt(p, session, DAMAGE);
            }
        }
    }

    /**
     * Discards only entities that are still alive, then empties the list for the next setupLanes.
     */
    private void discardLanes() {
        for (Lane lane : lanes) {
            if (lane.minion.isAlive()) {
                lane.minion.discard();
            }
            if (lane.shadow.isAlive()) {
                lane.shadow.discard();
            }
        }
        lanes.clear();
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

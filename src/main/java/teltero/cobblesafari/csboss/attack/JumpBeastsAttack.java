/*
 * Runs a three-minion spread attack from one fixed origin at the boss's feet on the arena floor.
 * begin spawns one minion per Kind at that origin, each aimed along a star of three directions
 * 120° apart from a random base angle. Each tick moves every living beast through a cycle: RUN
 * goes outward along its direction while laying a trail and checking contact, FLEE blinks it out,
 * and APPEAR blinks it back in at the origin for a run the opposite way. The scorch and puddle
 * tile fields are ticked after the beasts and hurt players through their callbacks, while thunder
 * tiles are only placed. At tick 220 each living beast starts a last flee that never leads to a
 * new run, and at 240 survivors are discarded and isDone turns true.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.csboss.CsBossVanish;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Jump des trois chiens (raikou->jolteon, entei->flareon, suicune->vaporeon)
 * : surgissent d'une même origine en étoile, foncent vers les bords de l'arène
 * (~0,7 b/tick) en laissant chacun sa traînée (électricité/brûlure/flaque) dans un rayon
 * de 3 blocs, blink puis repartent de l'origine en sens alterné. Le contact blesse les
 * joueurs, et les traînées de brûlure/flaque blessent ceux qui restent dedans. À 220 ticks,
 * tous les chiens disparaissent définitivement.
 */
public class JumpBeastsAttack implements CsBossAttack {

    /**
     * The ordinal lines up with SPECIES rows in begin (kinds[i] with SPECIES[i]), so reordering
     * one without the other pairs the wrong species with a trail type.
     */
    private enum Kind { THUNDER, FIRE, WATER }
    /**
     * A beast starts in RUN and then cycles RUN, FLEE, APPEAR, RUN, except after the final flee,
     * where it stays in FLEE.
     */
    private enum Phase { RUN, FLEE, APPEAR }
    /** Paires d'espèces indexées par `Kind`. */
    private static final String[][] SPECIES = {
            {"raikou", "jolteon"},
            {"entei", "flareon"},
            {"suicune", "vaporeon"}
    };
    /**
     * Blocks added to travelled per tick; an 11.5-block run takes 17 ticks, since 16 steps reach
     * 11.2 and the 17th is clamped.
     */
    private static final double SPEED = 0.7;
    private static final double MINION_HEIGHT = 2.0;
    /**
     * Length in ticks of both FLEE and APPEAR, so a beast is away for 40 ticks between runs.
     */
    private static final int BLINK = 20;
    private static final int DURATION = 240;
    /**
     * The 20-tick gap to DURATION equals BLINK, so a final flee started here finishes its
     * blink-out just as the beasts are discarded.
     */
    private static final int FINAL_FLEE_AT = 220;
    /**
     * Subtracted from the distance to the arena edge so runs stop one block short of it.
     */
    private static final double EDGE_MARGIN = 1.0;
    private static final int TRAIL_RADIUS = 3;
    /**
     * Trails are laid only when the shared tick is a multiple of 5, about every 3.5 blocks at
     * SPEED, so radius-3 circles overlap along the path.
     */
    private static final int TRAIL_EVERY = 5;
    private static final float PUDDLE_DAMAGE = 3f;
    private static final double PUDDLE_LAUNCH = 0.6;
    /**
     * Horizontal reach; the vertical reach of a contact is MINION_HEIGHT.
     */
    private static final double CONTACT_RADIUS = 1.3;
    private static final float CONTACT_DAMAGE = 4f;
    /**
     * Ticks before the same beast may hurt the same player again.
     */
    private static final int CONTACT_COOLDOWN = 40;
    private static final float SCORCH_DAMAGE = 3f;
    private static final int FIRE_TICKS = 60;

    /**
     * Mutable per-minion state; every field except the finals is changed only by run, startFlee,
     * flee, appear and tick.
     */
    private static final class Beast {
        final Kind kind;
        final CsBossMinionEntity minion;
        /** Direction fixée au spawn (étoile 120° par rapport au boss), jamais modifiée. */
        final Vec3 baseDir;
        /** Direction effective du run courant (alternée avec `baseDir.reverse()`). */
        Vec3 dir;
        Phase phase = Phase.RUN;
        /**
         * Ticks spent in the current FLEE or APPEAR phase, reset to 0 when each of them starts.
         */
        int phaseTick;
        /**
         * Runs completed; its parity picks baseDir or its reverse for the next run.
         */
        int runIndex;
        /**
         * Recomputed for each new direction, as the origin can be nearer one side of the arena
         * than the other.
         */
        double runLength;
        double travelled;
        /**
         * Set once at FINAL_FLEE_AT; it stops flee from starting another run.
         */
        boolean finalFlee;
        /**
         * Player UUID to the first tick this beast may hit them again; a missing entry reads as 0,
         * so the first contact hits at once.
         */
        final Map<UUID, Integer> nextHit = new HashMap<>();

        Beast(Kind kind, CsBossMinionEntity minion, Vec3 dir, double runLength) {
            this.kind = kind;
            this.minion = minion;
            this.baseDir = dir;
            this.dir = dir;
            this.runLength = runLength;
        }
    }

    private final String id;
    private final List<Beast> beasts = new ArrayList<>();
    private final CsBossTileField scorch = new CsBossTileField();
    private final CsBossTileField puddles = new CsBossTileField();
    /**
     * Captured once in begin; every run starts here even if the boss moves afterwards.
     */
    private Vec3 origin = Vec3.ZERO;
    private Vec3 center = Vec3.ZERO;
    /**
     * Player radius of the session, used as the half-width of a square arena when measuring the
     * distance to its edge.
     */
    private double half;
    /**
     * One counter shared by all beasts and both tile fields; trail and contact read it before it
     * is incremented.
     */
    private int tick;
    private boolean done;

    public JumpBeastsAttack(String id) {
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
        // All state is reset here so the same instance can run again.
        tick = 0;
        done = false;
        beasts.clear();
        scorch.clear();
        puddles.clear();
        origin = new Vec3(boss.getX(), session.getFloorY(), boss.getZ());
        this.center = session.getArenaCenter();
        this.half = session.getPlayerRadius();
        double base = level.getRandom().nextDouble() * Math.PI * 2;
        Kind[] kinds = Kind.values();
        for (int i = 0; i < kinds.length; i++) {
            String specie = CsBossAttackLib.resolveSpecies(SPECIES[i][0], SPECIES[i][1]);
            // Angles step by 120°, so a base of 0 gives directions at 0°, 120° and 240°.
            double a = base + i * Math.PI * 2 / 3;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            Vec3 facing = origin.add(dir);
            // Pose 1 is held while running, and startFlee sets pose 0 until appear restores 1.
            CsBossMinionEntity minion = session.spawnFixedMinion(level, origin, specie, MINION_HEIGHT, m -> {
                m.setForcedPose(1);
                m.faceTargetInstant(facing);
            });
            // runLength reads origin, center and half, so it must be called after they are
            // assigned above.
            beasts.add(new Beast(kinds[i], minion, dir, runLength(dir)));
            CsBossAttackLib.sound(level, boss.getX(), boss.getY(), boss.getZ(), "cobblemon:pokemon." + specie + ".cry", SoundSource.HOSTILE, 1.2f, 1.0f);
        }
        boss.triggerAttackAnimation();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        for (Beast b : beasts) {
            // Dead minions are skipped entirely, including the final-flee switch.
            if (!b.minion.isAlive()) {
                continue;
            }
            // Checked only on that exact tick and before the phase switch, so a running beast
            // flees at once instead of moving one more step.
            if (tick == FINAL_FLEE_AT && !b.finalFlee) {
                b.finalFlee = true;
                if (b.phase != Phase.FLEE) {
                    startFlee(b);
                }
            }
            switch (b.phase) {
                case RUN -> {
                    run(b);
                    trail(level, session, b);
                    contact(level, session, b);
                }
                case FLEE -> flee(level, b);
                case APPEAR -> appear(level, b);
                default -> { }
            }
        }
        // Both fields are ticked every tick, so existing tiles keep hurting even after all beasts
        // are gone.
        scorch.tick(level, session, tick, (player, batch) -> {
            CsBossDamage.hurt(player, session, level.damageSources().inFire(), SCORCH_DAMAGE);
            if (CsBossDamage.stillInFight(player, level)) {
                // Math.max keeps a longer burn that is already running instead of shortening it.
                player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), FIRE_TICKS));
            }
        });
        puddles.tick(level, session, tick, (player, batch) -> {
            CsBossDamage.hurt(player, session, PUDDLE_DAMAGE);
            if (CsBossDamage.stillInFight(player, level)) {
                // Only vertical speed is replaced, so horizontal momentum is kept; hurtMarked
                // makes the server send the new velocity to the client.
                player.setDeltaMovement(player.getDeltaMovement().x, PUDDLE_LAUNCH, player.getDeltaMovement().z);
                player.hurtMarked = true;
            }
            CsBossAttackLib.sound(level, player.getX(), player.getY(), player.getZ(), "minecraft:entity.generic.splash", SoundSource.HOSTILE, 1f, 1f);
        });
        // Incremented after all work, so the first call runs with tick 0 and lays a trail at once.
        tick++;
        if (tick >= DURATION) {
            for (Beast b : beasts) {
                if (b.minion.isAlive()) {
                    b.minion.discard();
                }
            }
            done = true;
        }
    }

    private double runLength(Vec3 dir) {
        // Never under 2 blocks; e.g. an edge 12.5 blocks away gives 11.5, and an edge 2.5 blocks
        // away gives 2.
        return Math.max(2.0, CsBossAttackLib.distanceToSquareEdge(origin, dir, center, half) - EDGE_MARGIN);
    }

    private void run(Beast b) {
        // Clamped so the last step lands exactly at runLength, which triggers the flee check
        // below.
        b.travelled = Math.min(b.runLength, b.travelled + SPEED);
        CsBossMinionEntity m = b.minion;
        Vec3 next = origin.add(b.dir.scale(b.travelled));
        m.setPos(next.x, next.y, next.z);
        m.faceTarget(next.add(b.dir));
        // The run ends on reaching runLength; from there the beast blinks out.
        if (b.travelled >= b.runLength) {
            startFlee(b);
        }
    }

    /**
     * Resets phaseTick so the blink runs from 0; it is called from run and from the final-flee
     * switch in tick.
     */
    private static void startFlee(Beast b) {
        b.phase = Phase.FLEE;
        b.phaseTick = 0;
        b.minion.setForcedPose(0);
    }

    private void flee(ServerLevel level, Beast b) {
        // The false flag marks the blink-out; appear passes true for the blink-in.
        CsBossVanish.blink(level, b.minion, b.phaseTick, false);
        b.phaseTick++;
        if (b.phaseTick >= BLINK) {
            // After a final flee the beast stays in FLEE, calling blink with a rising phaseTick,
            // until it is discarded at DURATION.
            if (b.finalFlee) {
                return;
            }
            b.runIndex++;
            // Alterne dir / dir.reverse() / dir / reverse() / ... — sens figé à l'envol initial.
            b.dir = (b.runIndex % 2 == 0) ? b.baseDir : b.baseDir.reverse();
            b.runLength = runLength(b.dir);
            b.travelled = 0;
            // The beast is moved back to the origin while hidden, ready for the blink-in.
            b.minion.setPos(origin.x, origin.y, origin.z);
            b.minion.faceTargetInstant(origin.add(b.dir));
            b.phase = Phase.APPEAR;
            b.phaseTick = 0;
        }
    }

    private static void appear(ServerLevel level, Beast b) {
        CsBossVanish.blink(level, b.minion, b.phaseTick, true);
        b.phaseTick++;
        if (b.phaseTick >= BLINK) {
            b.phase = Phase.RUN;
            b.minion.setForcedPose(1);
        }
    }

    private void trail(ServerLevel level, BossBattleSession session, Beast b) {
        // Gated on the shared tick, so all beasts lay trails on the same ticks.
        if (tick % TRAIL_EVERY != 0) {
            return;
        }
        CsBossMinionEntity m = b.minion;
        int triggerY = session.getFloorY();
        List<BlockPos> surfaces = new ArrayList<>();
        for (BlockPos off : CsBossGridShapes.filledCircle(TRAIL_RADIUS)) {
            // Each offset of the circle is scanned as its own column around the minion's block,
            // and columns with no surface are dropped.
            BlockPos surface = CsBossSurfaceScanner.findSurfaceColumn(level, m.getBlockX() + off.getX(), m.getBlockZ() + off.getZ(), triggerY, TRAIL_RADIUS);
            if (surface != null) {
                surfaces.add(surface);
            }
        }
        switch (b.kind) {
            // Thunder tiles go straight into the world and are not tracked by either tile field.
            case THUNDER -> {
                for (BlockPos surface : surfaces) {
                    CsBossSurfaceScanner.placeOnSurface(level, surface, ModBlocks.CSBOSS_ELECTRICITY.defaultBlockState());
                }
            }
            case FIRE -> scorch.place(level, surfaces, ModBlocks.CSBOSS_SCORCHED.defaultBlockState(), tick, 30, 30);
            case WATER -> puddles.place(level, surfaces, ModBlocks.CSBOSS_PUDDLE.defaultBlockState(), tick, 30, 20);
        }
    }

    private void contact(ServerLevel level, BossBattleSession session, Beast b) {
        CsBossMinionEntity m = b.minion;
        for (ServerPlayer p : session.aliveParticipants(level)) {
            // Players still under this beast's cooldown are skipped before any distance check.
            if (tick < b.nextHit.getOrDefault(p.getUUID(), 0)) {
                continue;
            }
            double dx = p.getX() - m.getX();
            double dz = p.getZ() - m.getZ();
            // The hit area is a horizontal circle with a vertical band of MINION_HEIGHT on each
            // side of the minion's Y.
            if (dx * dx + dz * dz <= CONTACT_RADIUS * CONTACT_RADIUS && Math.abs(p.getY() - m.getY()) <= MINION_HEIGHT) {
                // The cooldown is stored before the damage, so a player is hit at most once per 40
                // ticks by each beast.
                b.nextHit.put(p.getUUID(), tick + CONTACT_COOLDOWN);
                CsBossDamage.hurt(p, session, CONTACT_DAMAGE);
            }
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

/*
 * Stateless static helpers the attack classes call: playing sounds and Cobblemon particle effects
 * by string id, picking a random living participant, measuring how far a ray runs inside the
 * square arena, and scattering points on a disc. They also apply one-time column damage through
 * CsBossDamage and move entities horizontally toward a target. Nothing is kept between calls; for
 * column damage the caller owns the set that records who was already hit.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormParticlePacket;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers shared by the boss attacks: sounds and effects by id, targets, arena geometry and area damage.
 */
public final class CsBossAttackLib {

    /** Players this far from a particle effect are sent it. */
    private static final double EFFECT_RANGE = 64.0;
    /** Tries per requested point before scatterPoints gives up on it. */
    private static final int SCATTER_TRIES = 20;

    private CsBossAttackLib() {}

    /** Plays the sound with that id (Cobblemon's or the game's), registered or not. */
    public static void sound(ServerLevel level, double x, double y, double z, String soundId, SoundSource source,
                             float volume, float pitch) {
        // createVariableRangeEvent builds the event straight from the id with no registry lookup,
        // so an unregistered id still plays if the client knows the sound; the null player sends
        // it to every nearby player, and ResourceLocation.parse throws on a malformed id.
        level.playSound(null, x, y, z, SoundEvent.createVariableRangeEvent(ResourceLocation.parse(soundId)),
                source, volume, pitch);
    }

    /** Shows a Cobblemon particle effect at {@code pos} to the players around it. */
    public static void snowstorm(ServerLevel level, String effectId, Vec3 pos) {
        // Each call builds a new packet from the parsed id and the position;
        // ResourceLocation.parse throws on a malformed effect id.
        new SpawnSnowstormParticlePacket(ResourceLocation.parse(effectId), pos)
                .sendToPlayersAround(pos.x, pos.y, pos.z, EFFECT_RANGE, level.dimension(), player -> false);
    }

    /** A random participant still in the fight, or null when there is none. */
    @Nullable
    public static ServerPlayer randomAlive(BossBattleSession session, ServerLevel level, RandomSource random) {
        // Copied into a list so an element can be picked by index; nextInt(size) gives 0 to
        // size-1, and the empty check keeps nextInt(0) from being called.
        List<ServerPlayer> alive = new ArrayList<>(session.aliveParticipants(level));
        return alive.isEmpty() ? null : alive.get(random.nextInt(alive.size()));
    }

    /**
     * How far a horizontal ray from {@code origin} along {@code unitDir} runs before it leaves the square
     * {@code center ± half}; 0 or less when the origin is already outside on that side.
     */
    public static double distanceToSquareEdge(Vec3 origin, Vec3 unitDir, Vec3 center, double half) {
        // Each axis gives the distance along the ray to its wall in the direction of travel, and
        // the ray leaves the square at the nearer one. Example: origin at the centre, half 16,
        // direction (0.6, 0, 0.8): x exits at 16/0.6 ≈ 26.7 and z at 16/0.8 = 20, so the result is
        // 20.
        double tx = axisExit(origin.x, unitDir.x, center.x, half);
        double tz = axisExit(origin.z, unitDir.z, center.z, half);
        return Math.min(tx, tz);
    }

    /**
     * Parametric distance along one axis to the wall the ray heads toward: a positive direction
     * uses the +half wall, a negative one the -half wall; when the origin is already past that
     * wall the result is zero or negative.
     */
    private static double axisExit(double from, double dir, double center, double half) {
        if (dir > 1.0E-9) {
            return (center + half - from) / dir;
        }
        if (dir < -1.0E-9) {
            return (center - half - from) / dir;
        }
        // A direction component within 1e-9 of zero counts as parallel: that axis never limits the
        // ray, and with no horizontal direction at all the whole result is infinite.
        return Double.POSITIVE_INFINITY;
    }

    /** {@code preferred} when Cobblemon knows that species, otherwise {@code fallback}. */
    public static String resolveSpecies(String preferred, String fallback) {
        // getByName gives null for a name Cobblemon does not know; the fallback is returned
        // without being checked.
        return PokemonSpecies.INSTANCE.getByName(preferred) != null ? preferred : fallback;
    }

    /**
     * Up to {@code count} random points on the disc of {@code radius} around {@code center} (at its height), each
     * at least {@code minBetween} from the others; fewer when the disc has no room for more.
     */
    public static List<Vec3> scatterPoints(Vec3 center, double radius, int count, double minBetween, RandomSource random) {
        List<Vec3> out = new ArrayList<>();
        // Stops after count × 20 draws or once count points are found, and a count of 0 or less
        // makes no draws. Rejected draws still use up tries, so a small disc or a large minBetween
        // returns fewer points.
        for (int tries = count * SCATTER_TRIES; tries > 0 && out.size() < count; tries--) {
            // The square root spreads the points evenly over the disc's area.
            double r = radius * Math.sqrt(random.nextDouble());
            double a = random.nextDouble() * Math.PI * 2.0;
            Vec3 p = new Vec3(center.x + Math.cos(a) * r, center.y, center.z + Math.sin(a) * r);
            // Each candidate is checked against every accepted point; the first draw always
            // passes.
            if (out.stream().allMatch(q -> q.distanceTo(p) >= minBetween)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Hurts every participant in the fight standing in the column of {@code radius} around (x, z), from the floor
     * to {@code height} above it, who is not yet in {@code hit}; they are added to it, and set on fire for
     * {@code fireTicks} if the hit leaves them in the fight.
     */
    public static void damagePlayersInColumnOnce(ServerLevel level, BossBattleSession session, double x, double floorY,
                                                 double z, double radius, double height, DamageSource source,
                                                 float damage, int fireTicks, Set<UUID> hit) {
        // The circle test uses squared horizontal distance. The vertical window lets feet sit up
        // to half a block under floorY: with floorY 64 and height 3, Y from 63.5 to 67 is hit.
        for (ServerPlayer p : session.aliveParticipants(level)) {
            double dx = p.getX() - x;
            double dz = p.getZ() - z;
            double dy = p.getY() - floorY;
            if (hit.contains(p.getUUID()) || dx * dx + dz * dz > radius * radius || dy < -0.5 || dy > height) {
                continue;
            }
            // Recorded before hurting, so a later call with the same set skips this player even
            // when the hit did nothing or killed them.
            hit.add(p.getUUID());
            CsBossDamage.hurt(p, session, source, damage);
            // Fire is only set on players the hit left alive and in a session; max keeps a longer
            // burn that is already running.
            if (CsBossDamage.stillInFight(p, level)) {
                p.setRemainingFireTicks(Math.max(p.getRemainingFireTicks(), fireTicks));
            }
        }
    }

    /** The horizontal step toward (tx, tz) for this tick: {@code speed} long, or what is left when closer. */
    public static Vec3 homingStep(Entity entity, double tx, double tz, double speed) {
        double dx = tx - entity.getX();
        double dz = tz - entity.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // On or within 1e-6 of the target the step is zero, which avoids dividing by a near-zero
        // distance.
        if (dist < 1.0E-6) {
            return Vec3.ZERO;
        }
        // Clamping to the remaining distance stops the entity from overshooting: speed 0.5 with
        // 0.2 left gives a 0.2 step.
        double len = Math.min(speed, dist);
        return new Vec3(dx / dist * len, 0.0, dz / dist * len);
    }

    /** Moves the entity by {@code step}, at height {@code ty}, turned toward (tx, tz). */
    public static void chase(Entity entity, double tx, double ty, double tz, Vec3 step) {
        double dx = tx - entity.getX();
        double dz = tz - entity.getZ();
        if (dx * dx + dz * dz > 1.0E-6) {
            // atan2 gives the angle from +X toward +Z, and subtracting 90 turns it into Minecraft
            // yaw, where 0 faces +Z; the turn is skipped when already on the target, so the last
            // facing is kept.
            entity.setYRot((float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F);
        }
        // Y is set straight to ty rather than stepped, so height changes in one tick, and setPos
        // moves the entity with no collision check.
        entity.setPos(entity.getX() + step.x, ty, entity.getZ() + step.z);
    }
}

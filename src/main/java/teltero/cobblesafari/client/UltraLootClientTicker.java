package teltero.cobblesafari.client;

import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Client-tick driver for non-renderer Ultra Zone visuals: Stakataka shield animation, boost trails. */
public final class UltraLootClientTicker {

    /** Tail-thruster nozzle: feet + this height, pulled back along look by the back offset. */
    public static final double NOZZLE_BACK = 0.35;
    public static final double NOZZLE_UP = 0.4;
    /** Wingtip anchor: lifted, pulled back along look, and thrown out to each side. */
    public static final double WING_TIP_BACK = 0.4;
    public static final double WING_TIP_SIDE = 1.2;
    public static final double WING_TIP_UP = 0.5;
    /** Particle trails drift backwards so they radiate from the fixed anchors. */
    private static final double TRAIL_SPEED = 0.08;
    /** Pale blue tint for the wingtip trails. */
    public static final float[] WING_TRAIL_RGB = {0.35f, 0.65f, 1.0f};

    private UltraLootClientTicker() {}

    public static void onClientTick(Minecraft minecraft) {
        // This runs before the null and paused check, because the animator has to see a missing
        // level in order to clear its state.
        StakatakaShieldAnimator.onClientTick(minecraft);
        if (minecraft.level == null || minecraft.isPaused()) return;
        for (Player player : minecraft.level.players()) {
            // Every fall-flying player in the level that canGlide allows leaves trails, not just
            // the local player.
            if (player.isFallFlying() && ReconArmorLogic.canGlide(player)) {
                emitTrails(minecraft, player);
            }
        }
    }

    /**
     * FIREWORK + SMOKE from the tail nozzle (untinted) and both wingtips (blue),
     * all anchored on the player's position and look direction.
     */
    private static void emitTrails(Minecraft minecraft, Player player) {
        // Trails move opposite the look direction at 0.08 blocks per tick.
        Vec3 backward = player.getLookAngle().scale(-TRAIL_SPEED);

        // This is the full look vector with pitch included, so all anchors tilt with the player's
        // pitch.
        Vec3 horizontal = player.getLookAngle();
        Vec3 nozzle = player.position().add(0.0, NOZZLE_UP, 0.0).subtract(horizontal.scale(NOZZLE_BACK));
        emitPair(minecraft, nozzle, backward, null);

        // Rotating (x, z) by 90 degrees gives the sideways axis. Looking straight up or down makes
        // it zero length, so it falls back to the x axis.
        Vec3 side = new Vec3(-horizontal.z, 0.0, horizontal.x);
        side = side.lengthSqr() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : side.normalize();
        Vec3 shoulders = player.position().add(0.0, WING_TIP_UP, 0.0)
                .subtract(horizontal.scale(WING_TIP_BACK));
        emitPair(minecraft, shoulders.add(side.scale(WING_TIP_SIDE)), backward, WING_TRAIL_RGB);
        // The two wingtips sit 1.2 blocks to either side of the same shoulder point.
        emitPair(minecraft, shoulders.subtract(side.scale(WING_TIP_SIDE)), backward, WING_TRAIL_RGB);
    }

    private static void emitPair(Minecraft minecraft, Vec3 at, Vec3 velocity, float[] tint) {
        spawn(minecraft, ParticleTypes.FIREWORK, at, velocity, tint);
        // Smoke ignores the trail velocity and rises slowly at 0.01 blocks per tick.
        spawn(minecraft, ParticleTypes.SMOKE, at, new Vec3(0.0, 0.01, 0.0), tint);
    }

    private static void spawn(Minecraft minecraft, SimpleParticleType type,
                              Vec3 at, Vec3 velocity, float[] tint) {
        Particle particle = minecraft.particleEngine.createParticle(type,
                at.x, at.y, at.z, velocity.x, velocity.y, velocity.z);
        // createParticle can return null, and a null tint leaves the particle's default colour.
        if (particle != null && tint != null) {
            particle.setColor(tint[0], tint[1], tint[2]);
        }
    }
}

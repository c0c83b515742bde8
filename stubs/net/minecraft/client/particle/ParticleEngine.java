// Stand-in for Minecraft's ParticleEngine: the client's live particles, ticked with the client and dropped when dead.
// Particles made from a type are plain particles of that type where they were asked for; none is drawn.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** A particle of that type, added to the client's level; none when no level is loaded. */
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        if (Minecraft.getInstance().level == null) return null;
        // Any type gives a Simple particle here; Minecraft makes it through the provider
        // registered for the type, and gives null when there is none.
        Particle particle = new Simple(options, x, y, z, xd, yd, zd);
        add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    /** Drops every particle, as leaving a level does. */
    public void clearParticles() { particles.clear(); }

    /** The live particles, oldest first (the stand-in's window on them). */
    public List<Particle> particles() { return List.copyOf(particles); }

    /** A particle made from a type: it keeps where it was made and how it was tinted. */
    public static final class Simple extends Particle {
        public final ParticleOptions options;

        Simple(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
            super(Minecraft.getInstance().level, x, y, z, xd, yd, zd);
            this.options = options;
        }

        public double x() { return x; }
        public double y() { return y; }
        public double z() { return z; }
        public float[] color() { return new float[] {rCol, gCol, bCol}; }
    }
}

/*
 * Registers three simple particle types under the "cobblesafari" namespace and stores them in
 * public static fields for other code to use. The fields stay null until register() has run, so it
 * must be called before anything reads them.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ModParticles {
    public static SimpleParticleType RED_MAPLE_LEAVES;
    public static SimpleParticleType ORANGE_MAPLE_LEAVES;
    public static SimpleParticleType YELLOW_MAPLE_LEAVES;

    private ModParticles() {}

    public static void register() {
        CobbleSafari.LOGGER.info("Registering particles for cobblesafari");
        RED_MAPLE_LEAVES = simple("red_maple_leaves");
        ORANGE_MAPLE_LEAVES = simple("orange_maple_leaves");
        YELLOW_MAPLE_LEAVES = simple("yellow_maple_leaves");
    }

    /**
     * Builds the id from the fixed namespace and the given name, so each call must use a distinct
     * name. The empty anonymous subclass lets the type be constructed here.
     */
    private static SimpleParticleType simple(String name) {
        return Registry.register(
                BuiltInRegistries.PARTICLE_TYPE,
                ResourceLocation.fromNamespaceAndPath("cobblesafari", name),
                new SimpleParticleType(false) {}
        );
    }
}

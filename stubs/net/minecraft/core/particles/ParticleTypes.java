// Stand-in for Minecraft's ParticleTypes: the game's own particle kinds, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType SPLASH = register("splash");
    /**
     * Every type here is registered with the limiter override off, while Minecraft registers
     * campfire_signal_smoke with it on.
     */
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = register("campfire_signal_smoke");
    public static final SimpleParticleType SMALL_GUST = register("small_gust");

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }

    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop");

    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke");

    public static final SimpleParticleType SMOKE = register("smoke");

    public static final SimpleParticleType FIREWORK = register("firework");

    public static final SimpleParticleType FLAME = register("flame");

    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");

    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");

    public static final SimpleParticleType SMALL_FLAME = register("small_flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final SimpleParticleType WAX_ON = register("wax_on");
    public static final SimpleParticleType WHITE_ASH = register("white_ash");
    public static final SimpleParticleType LAVA = register("lava");

    public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.withDefaultNamespace("block"), new ParticleType<BlockParticleOption>(false) {});
}

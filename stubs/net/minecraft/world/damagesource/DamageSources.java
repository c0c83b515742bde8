// Stand-in for Minecraft's DamageSources: a level's kinds of damage.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource cactus = new DamageSource("cactus");
    private final DamageSource inFire = new DamageSource("inFire");
    private final DamageSource generic = new DamageSource("generic");

    public DamageSource cactus() { return cactus; }
    public DamageSource inFire() { return inFire; }
    public DamageSource generic() { return generic; }
}

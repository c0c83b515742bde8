// Stand-in for Minecraft's DamageSources: a level's kinds of damage.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    private final DamageSource cactus = source("cactus");
    private final DamageSource inFire = source("inFire");
    private final DamageSource generic = source("generic");

    private static DamageSource source(String msgId) {
        return new DamageSource(Holder.direct(new DamageType(msgId, 0.1F)), null, null);
    }

    public DamageSource cactus() { return cactus; }
    public DamageSource inFire() { return inFire; }
    public DamageSource generic() { return generic; }
    /** An arrow's hit, by the arrow and whoever shot it. */
    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.ARROW), arrow, shooter);
    }
}

// Stand-in for Minecraft's DamageSources: a level's kinds of damage.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    private final DamageSource cactus = source("cactus");
    private final DamageSource inFire = source("inFire");
    private final DamageSource generic = source("generic");

    /**
     * These three use direct holders outside DamageTypes.REGISTRY, so is(ResourceKey) never
     * matches them, and generic gets exhaustion 0.1 where Minecraft's generic type has 0.
     */
    private static DamageSource source(String msgId) {
        return new DamageSource(Holder.direct(new DamageType(msgId, 0.1F)), null, null);
    }

    public DamageSource cactus() { return cactus; }
    public DamageSource inFire() { return inFire; }
    public DamageSource generic() { return generic; }
    /** Landing after a fall. */
    public DamageSource fall() { return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.FALL), null, null); }
    /** A mob's own blow. */
    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.MOB_ATTACK), mob, mob);
    }

    /** A player's own blow. */
    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.PLAYER_ATTACK), player, player);
    }

    /** An arrow's hit, by the arrow and whoever shot it. */
    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.ARROW), arrow, shooter);
    }
}

// Stand-in for Minecraft's Mob: a living entity that a server would drive with goals (none are run here).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation = new net.minecraft.world.entity.ai.navigation.PathNavigation();
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    /** The attributes every mob has: a living entity's, with a follow range. */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    /** Where a mob adds its AI goals; the server runs it once, as the mob is made. */
    protected void registerGoals() {
    }

    /** A player's use of a mob goes to {@link #mobInteract}. */
    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Unlike the game, leads, name tags and spawn eggs are not handled before mobInteract.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean canBeLeashed() {
        return true;
    }

    /** Whether the mob despawns when no player is near. */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }

    /** Kept even far from players. */
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
}

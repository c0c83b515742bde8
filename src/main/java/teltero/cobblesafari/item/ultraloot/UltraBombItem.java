/*
 * Holds the throwing logic shared by the Ultra Beast bombs. use() plays the throw sound, spawns
 * the subclass's projectile on the server with the held stack attached and consumes one item.
 * asProjectile() builds the same kind of projectile at a dispenser's position. Subclasses supply
 * only the two createProjectile factories and a tooltip key.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A throwable Ultra Beast bomb: using it throws one along the player's look; a dispenser fires it
 * from its front. Subclasses make the bomb entity.
 */
public abstract class UltraBombItem extends Item implements ProjectileItem {
    /**
     * Speed in blocks per tick passed to shootFromRotation, the same speed vanilla uses to throw a
     * snowball.
     */
    private static final float THROW_VELOCITY = 1.5F;

    private final String tooltipKey;

    protected UltraBombItem(Item.Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    /**
     * Called only on the server, from use(), with the throwing player as thrower.
     */
    protected abstract ThrowableItemProjectile createProjectile(Level level, LivingEntity thrower);

    /**
     * Called from asProjectile for dispenser launches, with the spawn point taken from the
     * dispenser's position.
     */
    protected abstract ThrowableItemProjectile createProjectile(Level level, double x, double y, double z);

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A null player lets the sound reach everyone nearby. The pitch is 0.4 divided by a random
        // value from 0.8 to 1.2, so it falls between about 0.33 and 0.5.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW, SoundSource.NEUTRAL,
                0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (!level.isClientSide()) {
            ThrowableItemProjectile bomb = createProjectile(level, player);
            // The bomb carries the thrown stack, so its look and effects follow that stack's data.
            bomb.setItem(stack);
            // The thrower's pitch and yaw, zero roll offset and an inaccuracy of 1.0 give a slight
            // spread; shootFromRotation also adds the thrower's own motion.
            bomb.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_VELOCITY, 1.0F);
            level.addFreshEntity(bomb);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        // consume removes one item, except for players with infinite materials such as creative
        // mode, whose stack is left as it is.
        stack.consume(1, player);
        // sidedSuccess returns SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        ThrowableItemProjectile bomb = createProjectile(level, pos.x(), pos.y(), pos.z());
        // The dispenser's stack is attached the same way as in use(); this method does not shrink
        // it.
        bomb.setItem(stack);
        return bomb;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UltraLootTooltip.append(tooltip, tooltipKey);
    }
}

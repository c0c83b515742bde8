// Stand-in for Minecraft's BowItem: drawn while use is held, it shoots on release the first arrow found in the
// hands, then the inventory, at a speed that grows with the draw (3 blocks a tick at full draw, after 20 ticks),
// taking the arrow unless in creative and wearing the bow.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        // In this stub, having no arrow always fails, even in creative, while the game lets
        // players with infinite materials draw without one.
        if (findArrow(player).isEmpty()) {
            return InteractionResultHolder.fail(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) return;
        float power = getPowerForTime(getUseDuration(bow, user) - timeLeft);
        ItemStack ammo = findArrow(player);
        if (power < 0.1F || ammo.isEmpty()) return;
        if (!level.isClientSide && ammo.getItem() instanceof ArrowItem arrowItem) {
            AbstractArrow arrow = arrowItem.createArrow(level, ammo.copyWithCount(1), player, bow);
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
            level.addFreshEntity(arrow);
            bow.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        }
        // The pitch is fixed at 1 here, while the game's varies at random and with the draw.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
        if (!player.getAbilities().instabuild) ammo.shrink(1);
    }

    /** The draw after {@code ticks} of holding, from 0 to 1. */
    public static float getPowerForTime(int ticks) {
        float seconds = ticks / 20.0F;
        return Math.min((seconds * seconds + seconds * 2.0F) / 3.0F, 1.0F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    private static ItemStack findArrow(Player player) {
        // The main hand is checked first here, while the game checks the off hand first.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).getItem() instanceof ArrowItem) return player.getItemInHand(hand);
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() instanceof ArrowItem) return player.getInventory().getItem(i);
        }
        return ItemStack.EMPTY;
    }
}

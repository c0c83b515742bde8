/*
 * Crossbow-style launcher configured by an ammo item, a projectile factory, a launch speed and a
 * tooltip key. Using it uncharged starts a hold, and releasing after at least CHARGE_TICKS takes
 * one ammo and stores it in the stack's charged-projectiles component. Using it while charged
 * clears that component and fires a projectile built by the factory. Creative players can charge
 * without ammo, and each shot costs one durability point on the server.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class UltraCanonItem extends Item {

    public static final int CHARGE_TICKS = 25;

    private static final int START_SOUND_TICK = 5;
    /**
     * 25 − 12 gives the middle loading sound at tick 13.
     */
    private static final int MID_SOUND_TICK = CHARGE_TICKS - 12;

    private final Item ammo;
    private final BiFunction<Level, LivingEntity, Projectile> projectileFactory;
    private final float velocity;
    private final String tooltipKey;

    public UltraCanonItem(Properties properties, Item ammo,
                          BiFunction<Level, LivingEntity, Projectile> projectileFactory,
                          float velocity, String tooltipKey) {
        super(properties);
        this.ammo = ammo;
        this.projectileFactory = projectileFactory;
        this.velocity = velocity;
        this.tooltipKey = tooltipKey;
    }

    public static boolean isCharged(ItemStack stack) {
        // A missing component and an empty one both count as uncharged.
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        return charged != null && !charged.isEmpty();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A charged launcher fires at once without starting a hold.
        if (isCharged(stack)) {
            shoot(level, player, hand, stack);
            return InteractionResultHolder.consume(stack);
        }
        // Outside creative mode, the hold does not start without ammo anywhere in the hands or
        // inventory.
        if (!player.getAbilities().instabuild && findAmmo(player).isEmpty()) {
            return InteractionResultHolder.fail(stack);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide()) {
            return;
        }
        // Elapsed ticks are counted from the 28-tick use duration; only the server plays the
        // sounds, at ticks 5 and 13.
        int elapsed = getUseDuration(stack, user) - remainingUseDuration;
        if (elapsed == START_SOUND_TICK) {
            playSound(level, user, SoundEvents.CROSSBOW_LOADING_START.value(), 0.5F);
        } else if (elapsed == MID_SOUND_TICK) {
            playSound(level, user, SoundEvents.CROSSBOW_LOADING_MIDDLE.value(), 0.5F);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        int elapsed = getUseDuration(stack, user) - timeLeft;
        // Releasing with 5 ticks remaining gives 28 − 5 = 23 elapsed, which is too short;
        // releasing with 3 remaining gives 25 and charges. An already charged stack is skipped so
        // ammo is not taken twice.
        if (elapsed < CHARGE_TICKS || isCharged(stack)) {
            return;
        }
        // Takes one ammo from the inventory, or creates one for creative players.
        ItemStack loaded = takeAmmo(user);
        if (loaded.isEmpty()) {
            return;
        }
        stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(loaded));
        playSound(level, user, SoundEvents.CROSSBOW_LOADING_END.value(), 1.0F);
    }

    private void shoot(Level level, Player player, InteractionHand hand, ItemStack stack) {
        // The charge is cleared on both sides, so the client shows the launcher as empty right
        // away.
        stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (!level.isClientSide()) {
            Projectile projectile = projectileFactory.apply(level, player);
            // Fires along the player's view with no extra pitch offset, at the configured speed
            // and an inaccuracy of 1.0.
            projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, velocity, 1.0F);
            level.addFreshEntity(projectile);
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        playSound(level, player, SoundEvents.CROSSBOW_SHOOT, 1.0F);
    }

    /**
     * Hands are searched first and then inventory slots in index order. The found stack itself is
     * returned, so splitting it removes ammo from the inventory.
     */
    private ItemStack findAmmo(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            if (held.is(ammo)) {
                return held;
            }
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack slot = player.getInventory().getItem(i);
            if (slot.is(ammo)) {
                return slot;
            }
        }
        return ItemStack.EMPTY;
    }

    private ItemStack takeAmmo(LivingEntity user) {
        if (user instanceof Player player) {
            if (player.getAbilities().instabuild) {
                // Creative players get a fresh single ammo and their inventory is not touched.
                return new ItemStack(ammo);
            }
            ItemStack source = findAmmo(player);
            return source.isEmpty() ? ItemStack.EMPTY : source.split(1);
        }
        // Only players can load ammo; any other user gets an empty stack, so the charge is
        // skipped.
        return ItemStack.EMPTY;
    }

    private static void playSound(Level level, LivingEntity user, SoundEvent sound, float volume) {
        level.playSound(null, user.getX(), user.getY(), user.getZ(), sound, SoundSource.PLAYERS,
                volume, 1.0F / (level.getRandom().nextFloat() * 0.5F + 1.0F) + 0.2F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Total hold length is three ticks more than CHARGE_TICKS, and the elapsed counts in
        // onUseTick and releaseUsing are measured from it.
        return CHARGE_TICKS + 3;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public boolean useOnRelease(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UltraLootTooltip.append(tooltip, tooltipKey);
        // A charged launcher adds a dark gray line naming its loaded ammo.
        if (isCharged(stack)) {
            tooltip.add(Component.translatable("tooltip.cobblesafari.canon.charged", ammo.getDescription())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}

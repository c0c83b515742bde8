/*
 * Shield-like item that is raised through use and, each time onBlocked is called, loses a
 * durability point, grants absorption and regeneration, and is lowered. It then rests for a time
 * proportional to its total damage. The rest end is stored as a game time in a data component on
 * the stack, and use refuses to raise the shield until that time passes; a matching item cooldown
 * is added alongside.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;

import teltero.cobblesafari.init.ModComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class StakatakaShieldItem extends Item {

    public static final int MAX_DURABILITY = 32;

    /**
     * Rest length grows by 80 ticks for each point of accumulated damage.
     */
    private static final int REST_TICKS_PER_DAMAGE = 80;

    private static final int BOOST_TICKS = 200;
    /**
     * Amplifier 3 is Absorption IV and amplifier 1 is Regeneration II.
     */
    private static final int ABSORPTION_AMPLIFIER = 3;
    private static final int REGENERATION_AMPLIFIER = 1;

    public StakatakaShieldItem(Properties properties) {
        super(properties);
    }

    public static boolean isResting(ItemStack stack, Level level) {
        Long until = stack.get(ModComponents.SHIELD_RECHARGE_UNTIL);
        // A stack without the component has never blocked and is never resting.
        return until != null && level.getGameTime() < until;
    }

    public static void onBlocked(Player player, ItemStack stack) {
        Level level = player.level();
        InteractionHand hand = player.getUsedItemHand();
        // Damage comes before the rest is computed, so the point just lost counts toward the rest
        // time.
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));

        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, BOOST_TICKS, ABSORPTION_AMPLIFIER));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, BOOST_TICKS, REGENERATION_AMPLIFIER));

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F,
                0.8F + level.getRandom().nextFloat() * 0.4F);

        // hurtAndBreak can empty the stack when it breaks, and a broken shield gets no rest data
        // or cooldown.
        if (!stack.isEmpty()) {
            // For example, damage 5 gives 80 × 5 = 400 ticks, which is 20 seconds.
            int restTicks = REST_TICKS_PER_DAMAGE * stack.getDamageValue();
            stack.set(ModComponents.SHIELD_RECHARGE_UNTIL, level.getGameTime() + restTicks);
            player.getCooldowns().addCooldown(stack.getItem(), restTicks);
        }
        // Lowers the shield after every block, so it must be raised again once the rest ends.
        player.stopUsingItem();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isResting(stack, level)) {
            return InteractionResultHolder.fail(stack);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // A very long use duration keeps the shield raised until the player lets go.
        return 72000;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UltraLootTooltip.append(tooltip, "stakataka_shield");
    }
}

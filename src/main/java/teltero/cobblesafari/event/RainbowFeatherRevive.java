/*
 * Works like a totem revive, spending a Rainbow Feather held in either hand. tryConsume returns
 * false and changes nothing if the damage bypasses invulnerability or no feather is held.
 * Otherwise it takes one feather and, for server players, records the stat and the totem
 * advancement trigger. It then resets the entity to 1 health with a fresh set of effects, sends a
 * network notice and returns true.
 */
package teltero.cobblesafari.event;

import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.ModNetworking;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gameevent.GameEvent;

public final class RainbowFeatherRevive {

    /**
     * 20 ticks per second × 60 seconds × 5 = 6000 ticks.
     */
    private static final int FIVE_MINUTES = 20 * 60 * 5;

    private RainbowFeatherRevive() {}

    public static boolean tryConsume(LivingEntity entity, DamageSource source) {
        // Damage tagged as bypassing invulnerability cannot be cheated, so the feather is kept.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }

        ItemStack consumed = ItemStack.EMPTY;
        // Hands are checked main hand first, then off hand. The loop breaks after the first match,
        // so exactly one feather is spent.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = entity.getItemInHand(hand);
            if (held.is(ModItems.RAINBOW_FEATHER)) {
                // The copy is taken before shrink because shrinking a one-item stack leaves it
                // empty. The advancement trigger needs the real item.
                consumed = held.copyWithCount(1);
                held.shrink(1);
                break;
            }
        }
        if (consumed.isEmpty()) return false;

        // Stats, advancements and game events apply only to server-side players. Other living
        // entities are still revived.
        if (entity instanceof ServerPlayer player) {
            player.awardStat(Stats.ITEM_USED.get(ModItems.RAINBOW_FEATHER));
            CriteriaTriggers.USED_TOTEM.trigger(player, consumed);
            entity.gameEvent(GameEvent.ITEM_INTERACT_FINISH);
        }

        entity.setHealth(1.0F);
        // Clearing all effects first removes any harmful ones, and the full set below is then
        // applied from scratch.
        entity.removeAllEffects();
        entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
        entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
        entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));

        entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, FIVE_MINUTES, 3));
        entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1));
        entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, FIVE_MINUTES, 0));
        entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, FIVE_MINUTES, 0));
        // Amplifier 4 is Health Boost level 5, which gives 5 × 4 = 20 extra max health for five
        // minutes.
        entity.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST, FIVE_MINUTES, 4));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, FIVE_MINUTES, 2));
        entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, FIVE_MINUTES, 2));

        // The notice is sent only after every state change, so receivers see the final post-revive
        // state.
        ModNetworking.sendRainbowFeatherUsed(entity);
        return true;
    }
}

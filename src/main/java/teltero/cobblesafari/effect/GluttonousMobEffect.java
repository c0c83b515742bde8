/*
 * Beneficial effect that ignores clients and non-players, and otherwise uses world game time
 * rather than remaining duration to decide when to call GluttonArmorLogic.drainOnePoint and
 * applyBonuses.
 */
package teltero.cobblesafari.effect;

import teltero.cobblesafari.item.ultraloot.GluttonArmorLogic;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class GluttonousMobEffect extends MobEffect {

    private static final long DRAIN_TICKS_PER_LEVEL = 100L;
    private static final long BONUS_INTERVAL = 20L;

    public GluttonousMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xb0562a);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Asks for a call every tick; the game-time checks in applyEffectTick decide which ticks
        // act.
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level().isClientSide() || !(entity instanceof Player player)) {
            // Returning true keeps the effect active; a false return from applyEffectTick removes
            // it.
            return true;
        }
        long now = entity.level().getGameTime();
        // The drain period grows with level: amplifier 0 gives every 100 ticks, amplifier 2 every
        // 300. Because game time is shared, every player at the same level drains on the same
        // tick.
        if (now % (DRAIN_TICKS_PER_LEVEL * (amplifier + 1)) == 0L) {
            GluttonArmorLogic.drainOnePoint(player);
        }
        if (now % BONUS_INTERVAL == 0L) {
            GluttonArmorLogic.applyBonuses(player);
        }
        return true;
    }
}

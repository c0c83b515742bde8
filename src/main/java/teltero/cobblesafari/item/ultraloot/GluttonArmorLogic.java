/*
 * Counts worn glutton armor pieces and turns the wearer's fullness into hidden resistance,
 * regeneration and strength effects. onEat grants the gluttonous effect scaled by piece count and
 * records the food level, drainOnePoint takes a point from saturation before food, and
 * applyBonuses picks a tier from the current fullness and refreshes each effect. Food level is not
 * lowered in peaceful, so a per-player counter in a weak map tracks fullness there, and
 * applyBonuses uses the lower of it and the real food level.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.Map;
import java.util.WeakHashMap;

import teltero.cobblesafari.init.ModEffects;

import net.minecraft.core.Holder;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

public final class GluttonArmorLogic {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    private static final int GLUTTONOUS_TICKS = 1200;
    private static final int BONUS_TICKS = 100;
    /**
     * An effect this class added is re-added only once it has 40 or fewer ticks left, so it is
     * renewed before expiring instead of on every call.
     */
    private static final int BONUS_REFRESH_BELOW = 40;

    // Each row: minimum food level, resistance level, regeneration level, strength level
    private static final int[][] TIERS = {
            {20, 4, 2, 2},
            {15, 3, 2, 2},
            {10, 2, 2, 1},
            {5, 2, 1, 1},
            {1, 1, 1, 0},
            {0, 1, 0, 0},
    };

    // Food level does not drop in peaceful, so fullness is tracked separately there
    private static final Map<Player, Integer> PEACEFUL_FULLNESS = new WeakHashMap<>();

    private GluttonArmorLogic() {
    }

    private static boolean isPeaceful(Player player) {
        return player.level().getDifficulty() == Difficulty.PEACEFUL;
    }

    public static int piecesWorn(Player player) {
        int count = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // Counts any item that is a GlutonArmorItem, so four matching slots give at most 4.
            if (player.getItemBySlot(slot).getItem() instanceof GlutonArmorItem) {
                count++;
            }
        }
        return count;
    }

    public static void onEat(Player player) {
        int pieces = piecesWorn(player);
        if (pieces > 0) {
            // The amplifier is zero-based: one piece gives level I, four pieces give level IV.
            player.addEffect(new MobEffectInstance(ModEffects.GLUTTONOUS.holder, GLUTTONOUS_TICKS, pieces - 1));
            // Stored on every difficulty, so each meal resets the peaceful counter to the food
            // level just reached.
            PEACEFUL_FULLNESS.put(player, player.getFoodData().getFoodLevel());
        }
    }

    public static void drainOnePoint(Player player) {
        // Invulnerable players, such as those in creative mode, lose neither fullness nor food.
        if (player.getAbilities().invulnerable) {
            return;
        }
        if (isPeaceful(player)) {
            // computeIfPresent only lowers players who have eaten with the armor on, and the
            // counter never drops below 0.
            PEACEFUL_FULLNESS.computeIfPresent(player, (p, fullness) -> Math.max(fullness - 1, 0));
        }

        FoodData food = player.getFoodData();
        // Saturation is spent first; for example, saturation 0.5 becomes 0 and food is untouched
        // on that call.
        if (food.getSaturationLevel() > 0.0F) {
            food.setSaturation(Math.max(food.getSaturationLevel() - 1.0F, 0.0F));
        } else if (player.level().getDifficulty() != Difficulty.PEACEFUL) {
            food.setFoodLevel(Math.max(food.getFoodLevel() - 1, 0));
        }
    }

    public static void applyBonuses(Player player) {
        int food = player.getFoodData().getFoodLevel();
        if (isPeaceful(player)) {
            // Without a stored entry, getOrDefault returns the food level itself, so the min
            // changes nothing.
            food = Math.min(food, PEACEFUL_FULLNESS.getOrDefault(player, food));
        }
        // Rows run from highest to lowest minimum and the first row whose minimum is at or below
        // food wins; food 12 skips 20 and 15 and takes {10, 2, 2, 1}, giving resistance 2,
        // regeneration 2 and strength 1.
        int[] tier = TIERS[TIERS.length - 1];
        for (int[] candidate : TIERS) {
            if (food >= candidate[0]) {
                tier = candidate;
                break;
            }
        }

        applyBonus(player, MobEffects.DAMAGE_RESISTANCE, tier[1]);
        applyBonus(player, MobEffects.REGENERATION, tier[2]);
        applyBonus(player, MobEffects.DAMAGE_BOOST, tier[3]);
    }

    private static void applyBonus(Player player, Holder<MobEffect> effect, int level) {
        MobEffectInstance current = player.getEffect(effect);
        // An effect counts as ours only if it is ambient, hidden and iconless, the flags this
        // class sets when adding it.
        boolean ours = current != null && isHiddenBonus(current);
        // A level of 0 removes only our own effect and leaves any effect from another source in
        // place.
        if (level <= 0) {
            if (ours) {
                player.removeEffect(effect);
            }
            return;
        }
        int amplifier = level - 1;
        // An outside effect at the same or a higher amplifier is kept rather than overwritten.
        if (current != null && !ours && current.getAmplifier() >= amplifier) {
            return;
        }
        // Re-adds when the current effect is a weaker outside one, when the tier changed, or when
        // ours is running low.
        if (!ours || current.getAmplifier() != amplifier || current.getDuration() <= BONUS_REFRESH_BELOW) {
            player.addEffect(new MobEffectInstance(effect, BONUS_TICKS, amplifier, true, false, false));
        }
    }

    private static boolean isHiddenBonus(MobEffectInstance instance) {
        return instance.isAmbient() && !instance.isVisible() && !instance.showIcon();
    }
}

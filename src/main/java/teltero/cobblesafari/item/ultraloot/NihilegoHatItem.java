/*
 * Helmet that, while worn on the head by a player in water or rain with food above zero, grants
 * conduit power. Outside peaceful it also applies strong hunger; in peaceful, where food does not
 * drain, it gives short bouts of nausea instead.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class NihilegoHatItem extends ArmorItem {

    private static final int CHECK_INTERVAL = 20;

    private static final int EFFECT_TICKS = 60;

    private static final int HUNGER_AMPLIFIER = 2;

    private static final int NAUSEA_PERIOD = 400;

    private static final int NAUSEA_TICKS = 80;

    public NihilegoHatItem(Holder<ArmorMaterial> material, Item.Properties properties) {
        super(material, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return;
        }
        // The identity check means only the stack in the head slot acts, not a copy carried
        // elsewhere; the tick check limits work to once every 20 ticks.
        if (player.getItemBySlot(EquipmentSlot.HEAD) != stack || player.tickCount % CHECK_INTERVAL != 0) {
            return;
        }
        if (player.isInWaterOrRain() && player.getFoodData().getFoodLevel() > 0) {
            // 60 ticks outlasts the 20-tick check interval, so the effect stays unbroken while the
            // conditions hold.
            player.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, EFFECT_TICKS, 0, true, true));
            if (level.getDifficulty() != Difficulty.PEACEFUL) {
                // Amplifier 2 is Hunger III.
                player.addEffect(new MobEffectInstance(MobEffects.HUNGER, EFFECT_TICKS, HUNGER_AMPLIFIER, true, true));
            } else if (player.tickCount % NAUSEA_PERIOD < CHECK_INTERVAL) {
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, NAUSEA_TICKS, 0, true, true));
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UltraLootTooltip.append(tooltip, "nihilego_hat");
    }
}

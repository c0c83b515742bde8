/*
 * Decides whether a full set of recon armor lets its wearer glide, and charges the chestplate
 * while flying. The client reads a flag set through setClientElytraEnabled while the server reads
 * MiscConfig, so both sides can agree on the setting. Gliding also needs the chestplate to keep at
 * least two durability points.
 */
package teltero.cobblesafari.item.ultraloot;

import teltero.cobblesafari.config.MiscConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gameevent.GameEvent;

public final class ReconArmorLogic {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Volatile, so a write from one thread is seen by reads on another.
     */
    private static volatile boolean clientElytraEnabled = true;

    private ReconArmorLogic() {
    }

    public static void setClientElytraEnabled(boolean enabled) {
        clientElytraEnabled = enabled;
    }

    public static boolean isClientElytraEnabled() {
        return clientElytraEnabled;
    }

    public static boolean isFullSet(LivingEntity entity) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (!(entity.getItemBySlot(slot).getItem() instanceof ReconArmorItem)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canGlide(LivingEntity entity) {
        boolean enabled = entity.level().isClientSide()
                ? clientElytraEnabled
                : MiscConfig.isUltraReconElytraEnabled();
        if (enabled && isFullSet(entity)) {
            ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
            // The chestplate needs at least two points left: with max 100, damage 97 passes and
            // damage 98 fails.
            return chest.getDamageValue() < chest.getMaxDamage() - 1;
        }
        return false;
    }

    public static void flightTick(LivingEntity entity, int flightTicks) {
        if (entity.level().isClientSide()) {
            return;
        }
        int next = flightTicks + 1;
        // next counts flight ticks from 1; every 10th tick emits a glide game event and every 20th
        // also costs one chestplate durability point.
        if (next % 10 == 0) {
            if (next % 20 == 0) {
                entity.getItemBySlot(EquipmentSlot.CHEST).hurtAndBreak(1, entity, EquipmentSlot.CHEST);
            }
            entity.gameEvent(GameEvent.ELYTRA_GLIDE);
        }
    }
}

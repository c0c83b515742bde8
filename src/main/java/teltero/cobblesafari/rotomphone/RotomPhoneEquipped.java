/*
 * Returns the first Rotom Phone stack found in the player's hands or armour slots, or the shared
 * empty stack when there is none, so callers test the result with isEmpty rather than against
 * null.
 */
package teltero.cobblesafari.rotomphone;

import teltero.cobblesafari.init.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Where a player carries a Rotom Phone: in a hand, or worn. With no accessory slots in the game, worn means an armour
 * slot.
 */
public final class RotomPhoneEquipped {

    /** The hands first (main, then off), then the armour from head to feet. */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private RotomPhoneEquipped() {
    }

    /** The player's own phone stack, or {@link ItemStack#EMPTY} when they carry none. */
    public static ItemStack findPhoneForHandOrAccessory(ServerPlayer player) {
        // The order of SLOTS decides which phone wins when the player carries several. A phone in
        // the main hand is returned before one in the off hand or one worn on the head.
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.is(ModItems.ROTOM_PHONE)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}

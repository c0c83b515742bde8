/*
 * Shield whose ability check reports exactly NeoForge's default shield actions, so the game lets
 * it block and refuses any other ability whatever the parent class allows.
 */
package teltero.cobblesafari.item;

import teltero.cobblesafari.item.ultraloot.StakatakaShieldItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/** Vanilla-style shield: overrides {@code canPerformAction} to allow blocking. */
public class NeoForgeStakatakaShieldItem extends StakatakaShieldItem {

    public NeoForgeStakatakaShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_SHIELD_ACTIONS.contains(itemAbility);
    }
}

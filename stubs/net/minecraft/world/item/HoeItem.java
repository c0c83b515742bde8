// Stand-in for Minecraft's HoeItem: a hoe, whose ability is tilling.
package net.minecraft.world.item;

import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class HoeItem extends Item {
    public HoeItem(Item.Properties properties) { super(properties); }

    /**
     * Without useOn this hoe never tills, unlike the game's.
     */
    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_HOE_ACTIONS.contains(itemAbility);
    }
}

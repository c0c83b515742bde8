/*
 * Gives each Recon armour piece the shared ultra loot tooltip under the recon_armor key; material,
 * slot and durability all come from the constructor arguments.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A piece of Recon armour; worn as a full set it lets the wearer glide (see {@link ReconArmorLogic}).
 */
public class ReconArmorItem extends ArmorItem {

    public ReconArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Every Recon piece shows the same lines whatever its slot, because the key does not
        // depend on the stack.
        UltraLootTooltip.append(tooltip, "recon_armor");
    }
}

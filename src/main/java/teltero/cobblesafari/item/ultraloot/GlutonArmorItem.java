/*
 * Gives each Glutton armour piece the shared ultra loot tooltip under the glutton_armor key;
 * material, slot and durability all come from the constructor arguments.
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
 * A piece of Glutton armour; the pieces worn scale what eating gives (see {@link GluttonArmorLogic}).
 */
public class GlutonArmorItem extends ArmorItem {

    public GlutonArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Every Glutton piece shows the same lines whatever its slot, because the key does not
        // depend on the stack.
        UltraLootTooltip.append(tooltip, "glutton_armor");
    }
}

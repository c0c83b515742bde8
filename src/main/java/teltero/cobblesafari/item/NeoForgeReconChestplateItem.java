/*
 * Chestplate whose NeoForge elytra hooks hand gliding to ReconArmorLogic: flight is allowed
 * whenever canGlide allows it, and each flight tick runs flightTick.
 */
package teltero.cobblesafari.item;

import teltero.cobblesafari.item.ultraloot.ReconArmorItem;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * NeoForge chestplate: the elytra flight hooks delegate gliding to {@link ReconArmorLogic}.
 */
public class NeoForgeReconChestplateItem extends ReconArmorItem {

    public NeoForgeReconChestplateItem(Holder<ArmorMaterial> material, Properties properties) {
        super(material, ArmorItem.Type.CHESTPLATE, properties);
    }

    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return ReconArmorLogic.canGlide(entity);
    }

    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        ReconArmorLogic.flightTick(entity, flightTicks);
        // NeoForge reads true as "keep flying", so this hook never ends a flight; stopping depends
        // on canGlide.
        return true;
    }
}

// Stand-in for Minecraft's Item: a kind of item.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class Item {
    public Item(Properties properties) {
    }

    /** NeoForge's extension: whether this item, worn, lets the wearer glide. */
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return false;
    }

    public static class Properties {
    }
}

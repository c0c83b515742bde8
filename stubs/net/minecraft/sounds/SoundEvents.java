// Stand-in for Minecraft's SoundEvents: the game's sounds used by the mod.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = create("block.sweet_berry_bush.pick_berries");
    public static final SoundEvent GENERIC_SPLASH = create("entity.generic.splash");
    public static final SoundEvent SHIELD_BLOCK = create("item.shield.block");
    public static final SoundEvent HOE_TILL = create("item.hoe.till");
    public static final SoundEvent ITEM_PICKUP = create("entity.item.pickup");
    public static final SoundEvent SNOWBALL_THROW = create("entity.snowball.throw");
    public static final SoundEvent CROSSBOW_SHOOT = create("item.crossbow.shoot");
    public static final Holder<SoundEvent> CROSSBOW_LOADING_START = Holder.direct(create("item.crossbow.loading_start"));
    public static final Holder<SoundEvent> CROSSBOW_LOADING_MIDDLE = Holder.direct(create("item.crossbow.loading_middle"));
    public static final Holder<SoundEvent> CROSSBOW_LOADING_END = Holder.direct(create("item.crossbow.loading_end"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = Holder.direct(create("item.armor.equip_generic"));

    private SoundEvents() {}

    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}

// Stand-in for Minecraft's SoundEvents: the game's own sounds that the mod plays, registered under minecraft ids.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent IRON_GOLEM_HURT = register("entity.iron_golem.hurt");
    public static final SoundEvent IRON_GOLEM_DEATH = register("entity.iron_golem.death");

    private SoundEvents() {}

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = register("block.sweet_berry_bush.pick_berries");

    public static final SoundEvent GENERIC_SPLASH = register("entity.generic.splash");

    public static final SoundEvent BELL_BLOCK = register("block.bell.use");

    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block");

    public static final SoundEvent HOE_TILL = register("item.hoe.till");

    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");

    public static final SoundEvent SNOWBALL_THROW = register("entity.snowball.throw");

    public static final SoundEvent CROSSBOW_SHOOT = register("item.crossbow.shoot");

    /**
     * The stub wraps the registered sound in a direct holder, where the game keeps a registry
     * reference holder.
     */
    public static final Holder<SoundEvent> CROSSBOW_LOADING_START = Holder.direct(register("item.crossbow.loading_start"));

    public static final Holder<SoundEvent> CROSSBOW_LOADING_MIDDLE = Holder.direct(register("item.crossbow.loading_middle"));

    public static final Holder<SoundEvent> CROSSBOW_LOADING_END = Holder.direct(register("item.crossbow.loading_end"));

    public static final Holder<SoundEvent> TRIDENT_THUNDER = Holder.direct(register("item.trident.thunder"));
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("entity.lightning_bolt.impact");
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");

    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = Holder.direct(register("item.armor.equip_generic"));

}

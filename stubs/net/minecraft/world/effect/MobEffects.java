// Stand-in for Minecraft's MobEffects: the game's status effects used by the mod.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = effect("absorption");
    public static final Holder<MobEffect> REGENERATION = effect("regeneration");
    public static final Holder<MobEffect> CONDUIT_POWER = effect("conduit_power");
    public static final Holder<MobEffect> HUNGER = effect("hunger");
    public static final Holder<MobEffect> CONFUSION = effect("nausea");

    private MobEffects() {}

    private static Holder<MobEffect> effect(String name) { return Holder.direct(new MobEffect(name) {}); }
}

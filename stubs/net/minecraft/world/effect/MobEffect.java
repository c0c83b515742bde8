// Stand-in for Minecraft's MobEffect: a kind of status effect, with the hooks a living entity calls each tick.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    /** Whether {@link #applyEffectTick} runs this tick, given the ticks left; plain effects never act by ticks. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Acts on the entity; returning false ends the effect at once. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }
}

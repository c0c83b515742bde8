// Stand-in for Minecraft's MobEffectInstance: an effect on one entity, with its ticks left, level and display flags.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    /** Ambient effects come from the surroundings (a beacon), not from drinking or eating. */
    public boolean isAmbient() { return ambient; }
    /** Whether it gives off particles. */
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }

    /** One tick on {@code entity}: the effect acts if it wants to, then a tick of its time runs out. False once it is over. */
    public boolean tick(LivingEntity entity) {
        // A duration of -1 ends here at once, unlike Minecraft, where -1 means infinite. A false
        // applyEffectTick also returns false directly here, while Minecraft calls removeEffect on
        // the entity.
        if (duration <= 0) return false;
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
            return false;
        }
        duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}

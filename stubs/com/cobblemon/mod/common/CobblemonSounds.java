// Stand-in for Cobblemon's sounds used by the mod.
package com.cobblemon.mod.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class CobblemonSounds {
    /**
     * Unlike Cobblemon's sound, this one is never registered.
     */
    public static final SoundEvent MONITOR_BREAK = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cobblemon", "block.monitor.break"));

    private CobblemonSounds() {}
}

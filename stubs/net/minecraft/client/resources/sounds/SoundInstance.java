// Stand-in for Minecraft's SoundInstance: a sound that plays, known by its sound event's id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
}

/*
 * Generates a getter for the music manager's currentMusic field, with the mod prefix on the method
 * name.
 */
package teltero.cobblesafari.mixin.client;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the vanilla music manager's current music instance.
 */
@Mixin(MusicManager.class)
public interface MusicManagerAccessor {

    /**
     * May be null, as marked, when no track is current.
     */
    @Accessor("currentMusic")
    @Nullable
    SoundInstance cobblesafari$getCurrentMusic();
}

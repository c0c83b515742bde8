// Stand-in for Minecraft's MusicManager: starts and switches the background music each client tick; nothing plays here.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import org.jetbrains.annotations.Nullable;

public class MusicManager {
    @Nullable private SoundInstance currentMusic;

    public void tick() {
    }
}

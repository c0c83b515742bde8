// Stand-in for Minecraft's AbstractClientPlayer: a player as a client sees it, with its elytra's swing.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public float elytraRotX;
    public float elytraRotY;
    public float elytraRotZ;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile.getId(), profile.getName());
    }
}

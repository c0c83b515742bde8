// Stand-in for Minecraft's ClientLevel: the client's copy of the dimension it plays in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public long getGameTime() { return gameTime; }

    /** As the server's time updates do. */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
}

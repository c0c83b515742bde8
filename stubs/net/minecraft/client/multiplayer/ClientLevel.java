// Stand-in for Minecraft's ClientLevel: the client's copy of the dimension it plays in, and how its sky looks.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;
    private long gameTime;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        this(connection, dimension, DimensionType.OVERWORLD);
    }

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, true, dimensionType);
        this.effects = DimensionSpecialEffects.forType(dimensionType);
    }

    public DimensionSpecialEffects effects() { return effects; }

    @Override
    public long getGameTime() { return gameTime; }

    /** As the server's time updates do. */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
}

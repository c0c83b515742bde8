// Stand-in for Cobblemon's NetworkPacket: a packet for the clients near a point. The stand-in client draws no
// animations or particles, so these visual packets reach no one.
package com.cobblemon.mod.common.api.net;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public abstract class NetworkPacket {
    public void sendToPlayersAround(double x, double y, double z, double range, ResourceKey<Level> dimension,
                                    Predicate<ServerPlayer> exclude) {
    }
}

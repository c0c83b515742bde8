// Stand-in for Minecraft's Packet: a game packet, handled by the listener at the receiving end.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /**
     * Only handle exists here, while Minecraft's Packet also declares type().
     */
    void handle(T listener);
}

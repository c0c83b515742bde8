// Stand-in for Minecraft's ClientboundSetEntityDataPacket: an entity's synced values, with the flags the game keeps among
// them (invisible, glowing), which the stand-in entity holds apart.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;

public record ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataValue<?>> packedItems, boolean invisible, boolean glowing)
        implements Packet<ClientGamePacketListener> {
    /**
     * Every value is packed here, where Minecraft sends only changed values, or non-default ones
     * to a client that begins tracking.
     */
    public ClientboundSetEntityDataPacket(Entity entity) {
        this(entity.getId(), entity.getEntityData().packAll(), entity.isInvisible(), entity.hasGlowingTag());
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetEntityData(this);
    }
}

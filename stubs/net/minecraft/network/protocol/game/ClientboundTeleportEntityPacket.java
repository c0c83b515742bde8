// Stand-in for Minecraft's ClientboundTeleportEntityPacket: where an entity is and how it is turned (a living one's body and
// head too), and its age, as the client's own ticks of its copy would count it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Minecraft's packet carries no tick count and no body or head yaw; those fields exist only in
 * this stub.
 */
public record ClientboundTeleportEntityPacket(int id, double x, double y, double z, float yRot, float xRot, float yBodyRot, float yHeadRot,
                                              boolean onGround, int tickCount) implements Packet<ClientGamePacketListener> {
    public ClientboundTeleportEntityPacket(Entity entity) {
        this(entity.getId(), entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot(),
                entity instanceof LivingEntity living ? living.yBodyRot : 0.0F, entity instanceof LivingEntity living ? living.yHeadRot : 0.0F,
                entity.onGround(), entity.tickCount);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleTeleportEntity(this);
    }
}

// Stand-in for Minecraft's ClientGamePacketListener: the client's end of a game connection.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public interface ClientGamePacketListener extends PacketListener {
    void handleLogin(ClientboundLoginPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);

    void handleCustomPayload(ClientboundCustomPayloadPacket packet);

    void handleRespawn(ClientboundRespawnPacket packet);

    void handleMovePlayer(ClientboundPlayerPositionPacket packet);

    void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet);

    void handleForgetLevelChunk(ClientboundForgetLevelChunkPacket packet);

    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleSetEntityData(ClientboundSetEntityDataPacket packet);

    void handleTeleportEntity(ClientboundTeleportEntityPacket packet);

    void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet);

    /** The stand-in client draws no titles. */
    default void setTitleText(ClientboundSetTitleTextPacket packet) {
    }

    /**
     * Does nothing here, whereas Minecraft's client applies the packet's title fade-in, stay and
     * fade-out times.
     */
    default void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet) {
    }

    /** The stand-in client moves no entities of its own. */
    default void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
    }
}

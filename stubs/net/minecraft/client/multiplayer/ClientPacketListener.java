// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to a server. The other end is
// the player's connection on the stand-in server of this process; payloads cross through their registered codecs. It
// keeps the client's level as the server shows it: its dimension, chunks and copies of its entities.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Each handler acts at once on the thread that calls it; Minecraft's listener first hands each
 * packet over to the client thread.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerGamePacketListenerImpl server;
    private final UUID profileId;
    private final String profileName;

    /** Connects the client as the player {@code profileName} to the server's end {@code server}. */
    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl server, UUID profileId, String profileName) {
        this.minecraft = minecraft;
        this.server = server;
        this.profileId = profileId;
        this.profileName = profileName;
    }

    /** Enters the world: a new level and local player; the previous session's screen and chat are gone. */
    @Override
    public void handleLogin(ClientboundLoginPacket packet) {
        minecraft.setScreen(null);
        minecraft.gui.getChat().clearMessages(true);
        ClientLevel level = new ClientLevel(this, packet.dimension(), packet.dimensionType());
        LocalPlayer player = new LocalPlayer(minecraft, level, this, profileId, profileName);
        player.setId(packet.playerId());
        level.addFreshEntity(player);
        minecraft.level = level;
        minecraft.player = player;
    }

    /** The player is in another dimension: a new level of it, with its type's looks, which the player enters. */
    @Override
    public void handleRespawn(ClientboundRespawnPacket packet) {
        if (isClosed()) return;
        ClientLevel level = new ClientLevel(this, packet.dimension(), packet.dimensionType());
        minecraft.level.removeEntity(minecraft.player);
        level.addFreshEntity(minecraft.player);
        minecraft.level = level;
    }

    @Override
    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        if (isClosed()) return;
        // The move is always absolute and unanswered here; Minecraft's client applies the packet's
        // relative flags and confirms the teleport to the server.
        minecraft.player.moveTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
    }

    @Override
    public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
        if (isClosed()) return;
        minecraft.level.replaceChunk(packet.pos(), packet.blocks(), packet.blockEntities());
    }

    @Override
    public void handleForgetLevelChunk(ClientboundForgetLevelChunkPacket packet) {
        if (isClosed()) return;
        minecraft.level.replaceChunk(packet.pos(), Map.of(), Map.of());
    }

    /** The client's own copy of the entity, made by its type (one the client cannot make, as a player, is not shown). */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        if (isClosed()) return;
        // A player's type makes no entity here, so other players never appear; Minecraft makes a
        // RemotePlayer for them from its player list.
        Entity entity = packet.type().create(minecraft.level);
        if (entity != null) {
            entity.setId(packet.id());
            entity.setUUID(packet.uuid());
            entity.moveTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
            minecraft.level.addFreshEntity(entity);
        }
    }

    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = isClosed() ? null : minecraft.level.getEntity(packet.id());
        if (entity != null) {
            entity.getEntityData().assignValues(packet.packedItems());
            entity.setInvisible(packet.invisible());
            entity.setGlowingTag(packet.glowing());
        }
    }

    /** The copy moves there, from where it was: a frame draws it between the two. */
    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        Entity entity = isClosed() ? null : minecraft.level.getEntity(packet.id());
        if (entity != null) {
            // The entity jumps to the new position here; Minecraft's client eases it there over a
            // few ticks with lerpTo.
            entity.setPos(packet.x(), packet.y(), packet.z());
            entity.yRotO = entity.getYRot();
            entity.xRotO = entity.getXRot();
            entity.setYRot(packet.yRot());
            entity.setXRot(packet.xRot());
            if (entity instanceof LivingEntity living) {
                living.yBodyRotO = living.yBodyRot;
                living.yHeadRotO = living.yHeadRot;
                living.setYBodyRot(packet.yBodyRot());
                living.setYHeadRot(packet.yHeadRot());
            }
            entity.setOnGround(packet.onGround());
            entity.tickCount = packet.tickCount();
        }
    }

    @Override
    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        if (isClosed()) return;
        for (int id : packet.entityIds()) {
            Entity entity = minecraft.level.getEntity(id);
            if (entity != null) {
                entity.discard();
                minecraft.level.removeEntity(entity);
            }
        }
    }

    /** Once the client has joined another server, this connection is closed: what still reaches it is dropped. */
    private boolean isClosed() {
        return minecraft.getConnection() != this;
    }

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (isClosed()) {
            return;
        }
        if (packet.overlay()) {
            minecraft.gui.setOverlayMessage(packet.content(), false);
        } else {
            minecraft.gui.getChat().addMessage(packet.content());
        }
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        if (isClosed()) {
            return;
        }
        NetworkRegistry.handle(PacketFlow.CLIENTBOUND, packet.payload(), minecraft.player);
    }

    /** NeoForge's extension: sends a mod payload, which must be registered to travel to the server. */
    public void send(CustomPacketPayload payload) {
        server.handleCustomPayload(NetworkRegistry.transmit(PacketFlow.SERVERBOUND, payload));
    }
}

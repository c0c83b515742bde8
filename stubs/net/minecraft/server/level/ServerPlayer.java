// Stand-in for Minecraft's ServerPlayer: a connected player as the server holds it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean hasPermissions(int level) { return server.getPlayerList().getPermissionLevel(getUUID()) >= level; }
    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }
    public ServerStatsCounter getStats() { return stats; }

    /** Moves the player into {@code level} at that place, leaving the level it was in; its game is told of a new dimension. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            level().removeEntity(this);
            level.addFreshEntity(this);
            connection.send(new net.minecraft.network.protocol.game.ClientboundRespawnPacket(level.dimension(), level.dimensionType()));
        }
        moveTo(x, y, z, yRot, xRot);
    }
    public PlayerAdvancements getAdvancements() { return advancements; }

    /** After a move its game reported: the fall checked against the block under its feet. */
    public void doCheckFallDamage(double dx, double dy, double dz, boolean onGround) {
        net.minecraft.core.BlockPos on = getOnPos();
        checkFallDamage(dy, onGround, level().getBlockState(on), on);
    }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.CREATIVE; }
    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR; }

    @Override
    public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }

    /** Chat and action-bar lines the server sent this player, oldest first. */
    public List<Component> receivedMessages() { return messages; }

    @Override
    public void displayClientMessage(Component message, boolean overlay) { messages.add(message); }
}

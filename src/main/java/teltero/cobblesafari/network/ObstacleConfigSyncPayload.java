/*
 * Sends the server's shard-cluster setting to a player as one boolean. syncToPlayer reads the flag
 * from MiscConfig and sends it through the platform service, and apply passes the received flag to
 * ShardClusterSettings as the client value.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;
import teltero.cobblesafari.platform.Services;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record ObstacleConfigSyncPayload(boolean shardClusters) implements CustomPacketPayload {

	public static final Type<ObstacleConfigSyncPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "obstacle_config_sync"));

	public static final StreamCodec<FriendlyByteBuf, ObstacleConfigSyncPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> buf.writeBoolean(payload.shardClusters()),
			buf -> new ObstacleConfigSyncPayload(buf.readBoolean())
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * The config is read at call time, so a later config change reaches the player only if this
	 * method is called again.
	 */
	public static void syncToPlayer(ServerPlayer player) {
		Services.PLATFORM.sendPayloadToPlayer(player,
				new ObstacleConfigSyncPayload(MiscConfig.isShardsClustersEnabled()));
	}

	/**
	 * Writes the decoded flag into shared static settings, so it replaces any value set by an
	 * earlier sync.
	 */
	public void apply() {
		ShardClusterSettings.setClientEnabled(shardClusters);
	}
}

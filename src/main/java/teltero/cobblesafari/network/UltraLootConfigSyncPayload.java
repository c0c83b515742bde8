/*
 * Carries the server's recon elytra setting to clients as a payload holding a single boolean.
 * current() reads the setting from MiscConfig; syncToPlayer sends that value to one player, and
 * syncToAll sends it to every online player through the platform service. On the receiving side,
 * apply() passes the value to ReconArmorLogic's client flag. The codec writes and reads exactly
 * one boolean, so the sender and the receiver must share that layout.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;
import teltero.cobblesafari.platform.Services;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record UltraLootConfigSyncPayload(boolean reconElytra) implements CustomPacketPayload {

	/**
	 * Channel id under which this payload is registered and routed.
	 */
	public static final CustomPacketPayload.Type<UltraLootConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "ultra_loot_config_sync"));

	public static final StreamCodec<FriendlyByteBuf, UltraLootConfigSyncPayload> STREAM_CODEC =
			StreamCodec.of(
					(buf, payload) -> buf.writeBoolean(payload.reconElytra()),
					buf -> new UltraLootConfigSyncPayload(buf.readBoolean()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static UltraLootConfigSyncPayload current() {
		return new UltraLootConfigSyncPayload(MiscConfig.isUltraReconElytraEnabled());
	}

	public static void syncToPlayer(ServerPlayer player) {
		Services.PLATFORM.sendPayloadToPlayer(player, current());
	}

	public static void syncToAll(MinecraftServer server) {
		// Reads the config once before the loop, so every online player receives the same value.
		UltraLootConfigSyncPayload payload = current();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			Services.PLATFORM.sendPayloadToPlayer(player, payload);
		}
	}

	public void apply() {
		ReconArmorLogic.setClientElytraEnabled(reconElytra());
	}
}

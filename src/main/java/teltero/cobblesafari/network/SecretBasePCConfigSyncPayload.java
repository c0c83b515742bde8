/*
 * Carries the server's tier table to a client and installs it there. syncToPlayer takes a snapshot
 * from SecretBasePCConfig and sends it through the platform service. On receipt, read rebuilds the
 * list and apply hands it to applyClientSync. Each tier is encoded as a VarInt battery cap, a
 * VarInt cost count, then one four-byte int per cost.
 */
package teltero.cobblesafari.network;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.config.SecretBasePCConfig;
import teltero.cobblesafari.platform.Services;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server -&gt; client sync of the Secret Base PC tiers (battery caps and per-effect costs).
 * See {@link SecretBasePCConfig}.
 */
public record SecretBasePCConfigSyncPayload(List<SecretBasePCConfig.TierSnapshot> tiers) implements CustomPacketPayload {

	public static final Type<SecretBasePCConfigSyncPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "secretbase_pc_config_sync"));

	/**
	 * Size limits that only read enforces when decoding, before any list or array is allocated.
	 */
	private static final int MAX_TIERS = 64;
	private static final int MAX_EFFECTS = 64;

	public static final StreamCodec<FriendlyByteBuf, SecretBasePCConfigSyncPayload> STREAM_CODEC = StreamCodec.of(
			(buf, payload) -> write(buf, payload),
			SecretBasePCConfigSyncPayload::read
	);

	private static void write(FriendlyByteBuf buf, SecretBasePCConfigSyncPayload payload) {
		// The tier count goes first so that read knows how many tier records follow.
		buf.writeVarInt(payload.tiers().size());
		for (SecretBasePCConfig.TierSnapshot tier : payload.tiers()) {
			buf.writeVarInt(tier.maxBattery());
			buf.writeVarInt(tier.effectCosts().length);
			for (int cost : tier.effectCosts()) {
				buf.writeInt(cost);
			}
		}
	}

	private static SecretBasePCConfigSyncPayload read(FriendlyByteBuf buf) {
		// The count is validated before the ArrayList is sized, so a count of 1000 throws instead
		// of reserving that capacity.
		int count = bounded(buf.readVarInt(), MAX_TIERS);
		List<SecretBasePCConfig.TierSnapshot> tiers = new ArrayList<>(count);
		for (int t = 0; t < count; t++) {
			int maxBattery = buf.readVarInt();
			// The cost array is sized from the validated count; a count of 0 gives an empty array,
			// and the loop below reads nothing.
			int[] costs = new int[bounded(buf.readVarInt(), MAX_EFFECTS)];
			for (int e = 0; e < costs.length; e++) {
				costs[e] = buf.readInt();
			}
			tiers.add(new SecretBasePCConfig.TierSnapshot(maxBattery, costs));
		}
		return new SecretBasePCConfigSyncPayload(tiers);
	}

	/**
	 * Accepts 0 through max inclusive. A negative count or one above max aborts decoding with
	 * DecoderException, so the whole packet fails rather than yielding a partial list.
	 */
	private static int bounded(int size, int max) {
		if (size < 0 || size > max) {
			throw new DecoderException(
					"Secret Base PC sync: size " + size + " out of [0, " + max + "]");
		}
		return size;
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/** Sends the current server tier snapshot to a player. */
	public static void syncToPlayer(ServerPlayer player) {
		Services.PLATFORM.sendPayloadToPlayer(player,
				new SecretBasePCConfigSyncPayload(SecretBasePCConfig.snapshotTiers()));
	}

	/** Client side: applies the snapshot. */
	public void apply() {
		// Runs on the receiving client with the list that read built, replacing the client's tier
		// data through applyClientSync.
		SecretBasePCConfig.applyClientSync(tiers);
	}
}

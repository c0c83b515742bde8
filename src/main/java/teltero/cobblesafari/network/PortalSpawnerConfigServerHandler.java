/*
 * Applies portal spawner settings sent by a creative-mode client. handleSave checks creative mode,
 * a server level, distance under 8 blocks, block type and block entity, in that order. It stops
 * silently at the first check that fails. It then normalises the destination and hands a new
 * Settings record to applySettings.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity;
import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PortalSpawnerConfigServerHandler {
	private static final double MAX_DISTANCE = 8.0;

	private PortalSpawnerConfigServerHandler() {
	}

	public static void handleSave(ServerPlayer player, SavePortalSpawnerConfigPayload payload) {
		if (!player.isCreative()) {
			return;
		}
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}
		if (!player.blockPosition().closerThan(payload.pos(), MAX_DISTANCE)) {
			return;
		}
		if (!level.getBlockState(payload.pos()).is(ModBlocks.PORTAL_SPAWNER)) {
			return;
		}
		if (!(level.getBlockEntity(payload.pos()) instanceof PortalSpawnerBlockEntity be)) {
			return;
		}
		// A null destination becomes empty and surrounding whitespace is stripped, so " x " is
		// looked up as "x".
		String destination = payload.destination() == null ? "" : payload.destination().trim();
		// An unknown id or a sub-dungeon id keeps the spawner's current destination, and the rest
		// of the save still applies.
		if (!isValidDestination(destination)) {
			destination = be.getDestination();
		}
		// The raw mode integer is turned into PortalSpawnerMode via byOrdinal; the other numbers
		// pass through unchanged.
		be.applySettings(level, new PortalSpawnerBlockEntity.Settings(
				payload.enabled(),
				destination,
				payload.lifespanSeconds(),
				PortalSpawnerMode.byOrdinal(payload.mode()),
				payload.intervalSeconds(),
				payload.minIntervalSeconds(),
				payload.maxIntervalSeconds(),
				payload.minSignal()));
	}

	private static boolean isValidDestination(String id) {
		// An empty id counts as valid, which lets a save clear the destination.
		if (id.isEmpty()) {
			return true;
		}
		DungeonConfig config = DungeonDimensions.getDungeonById(id);
		// Only ids that resolve to a top-level dungeon are accepted.
		return config != null && !config.isSubDungeon();
	}
}

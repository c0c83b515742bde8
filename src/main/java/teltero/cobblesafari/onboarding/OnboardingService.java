/*
 * Runs the server side of the setup flow. onLoginComplete gives a permitted player a clickable
 * prompt while the config still asks for onboarding. open sends the editor pre-filled from the
 * current configuration. handleSave checks the permission again, then writes the submitted choices
 * into MiscConfig, PortalSpawnConfig and WonderTradeSettings.
 */
package teltero.cobblesafari.onboarding;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.config.WonderTradeSettings;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.network.ObstacleConfigSyncPayload;
import teltero.cobblesafari.network.OpenOnboardingPayload;
import teltero.cobblesafari.network.SaveOnboardingPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side setup flow: the one-time first-run prompt, opening the editor, and
 * persisting what the editor submits.
 */
public final class OnboardingService {

	/** Permission level required to get the first-run prompt and to save the setup. */
	public static final int PERMISSION_LEVEL = 2;

	private static final String MEGA_SHOWDOWN_MOD_ID = "mega_showdown";

	private OnboardingService() {}

	public static void onLoginComplete(ServerPlayer player) {
		// Because of short-circuiting, consumeAskForOnboarding only runs for a permitted player,
		// so a player without permission does not use up the one-time prompt.
		if (!player.hasPermissions(PERMISSION_LEVEL) || !MiscConfig.consumeAskForOnboarding()) {
			return;
		}
		player.sendSystemMessage(Component.translatable(
				"cobblesafari.onboarding.chat.first_time",
				OnboardingChat.runLink(Component.translatable("cobblesafari.onboarding.chat.first_time.link"))));
	}

	public static void open(ServerPlayer player) {
		Services.PLATFORM.sendPayloadToPlayer(player, new OpenOnboardingPayload(initialChoices()));
	}

	private static OnboardingChoices initialChoices() {
		boolean setupDone = MiscConfig.hasSavedOnboarding();
		// Before any save, the presence of Mega Showdown pre-checks both the legendaries box and
		// the megaShowdown box. For example, on a fresh setup with that mod loaded, both boxes are
		// checked. After a save, megaShowdownDefault is false, so the saved values are shown.
		boolean megaShowdownDefault = !setupDone && Services.PLATFORM.isModLoaded(MEGA_SHOWDOWN_MOD_ID);
		MiscConfig.OnboardingState state = MiscConfig.getOnboardingState();
		return new OnboardingChoices(
				setupDone ? state.legendariesAndMythicals : megaShowdownDefault,
				state.ultraBeasts,
				state.paradox,
				state.missingRegular,
				PortalSpawnConfig.isEnabled(),
				PortalSpawnConfig.isNotificationEnabled(),
				MiscConfig.isBalloonEnabled(),
				megaShowdownDefault || MiscConfig.isShardsClustersEnabled());
	}

	public static void handleSave(ServerPlayer player, SaveOnboardingPayload payload) {
		// The payload arrives from a client, so the permission is checked again here instead of
		// relying on who was offered the prompt.
		if (!player.hasPermissions(PERMISSION_LEVEL)) {
			CobbleSafari.LOGGER.warn("[Onboarding] Save refused for {}: permission below {}",
					player.getName().getString(), PERMISSION_LEVEL);
			return;
		}
		apply(player.getServer(), payload.choices());
		player.sendSystemMessage(OnboardingChat.rerunHint("cobblesafari.onboarding.chat.saved"));
		CobbleSafari.LOGGER.info("[Onboarding] Settings saved by {}: {}",
				player.getName().getString(), payload.choices());
	}

	private static void apply(MinecraftServer server, OnboardingChoices choices) {
		MiscConfig.OnboardingState state = new MiscConfig.OnboardingState(
				choices.legendariesAndMythicals(), choices.ultraBeasts(),
				choices.paradox(), choices.missingRegular());

		// Compared before setShardsClustersEnabled overwrites the old value, because afterwards
		// the two would always match.
		boolean shardsClustersChanged = MiscConfig.isShardsClustersEnabled() != choices.megaShowdown();
		MiscConfig.setOnboardingState(state);
		MiscConfig.setBalloonEnabled(choices.rewardBalloons());
		MiscConfig.setShardsClustersEnabled(choices.megaShowdown());
		MiscConfig.save();

		PortalSpawnConfig.setEnabled(choices.portalSpawns());
		PortalSpawnConfig.setNotificationEnabled(choices.portalNotification());
		PortalSpawnConfig.save();

		// The Wonder Trade pools are rebuilt from the same state that was just stored, so trades
		// follow the new species toggles.
		WonderTradeSettings.get().applyOnboardingPools(state);
		WonderTradeSettings.save();

		// The obstacle sync is resent to every online player only when the Mega Showdown choice
		// actually changed.
		if (shardsClustersChanged) {
			for (ServerPlayer online : server.getPlayerList().getPlayers()) {
				ObstacleConfigSyncPayload.syncToPlayer(online);
			}
		}
	}
}

package teltero.cobblesafari.objectives;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ObjectiveTitles {

	/**
	 * With 10 + 40 + 10, DURATION_TICKS is 60, three seconds at 20 ticks per second.
	 */
	private static final int FADE_IN = 10;
	private static final int STAY = 40;
	private static final int FADE_OUT = 10;

	/** Full on-screen lifetime of one title (fade + stay + fade). */
	public static final int DURATION_TICKS = FADE_IN + STAY + FADE_OUT;

	private record Pending(UUID player, int dueTick, Component title) {}

	/**
	 * Not synchronized, so showNext and tick must run on the same thread.
	 */
	private static final List<Pending> PENDING = new ArrayList<>();

	private ObjectiveTitles() {}

	public static void show(ServerPlayer player, Component title) {
		// The timing is sent before the text so that this title uses these fades.
		player.connection.send(
				new ClientboundSetTitlesAnimationPacket(FADE_IN, STAY, FADE_OUT));
		player.connection.send(new ClientboundSetTitleTextPacket(title));
	}

	/** Queues {@code title} for {@code player}, to be shown one full title lifetime from now. */
	public static void showNext(ServerPlayer player, Component title) {
		// The due tick is measured from now, not from the end of any queued title. Two quick calls
		// fall due on the same tick, and the second replaces the first on screen.
		PENDING.add(new Pending(player.getUUID(), player.getServer().getTickCount() + DURATION_TICKS, title));
	}

	/** Plays back the queued titles whose turn has come. Call once per server tick. */
	public static void tick(MinecraftServer server) {
		if (PENDING.isEmpty()) {
			return;
		}
		int now = server.getTickCount();
		Iterator<Pending> it = PENDING.iterator();
		while (it.hasNext()) {
			Pending p = it.next();
			// Every entry is checked, so the order in the list does not matter.
			if (p.dueTick() > now) {
				continue;
			}
			it.remove();
			// The player is looked up again when the title is due. A player who left is dropped
			// silently.
			ServerPlayer player = server.getPlayerList().getPlayer(p.player());
			if (player != null) {
				show(player, p.title());
			}
		}
	}
}

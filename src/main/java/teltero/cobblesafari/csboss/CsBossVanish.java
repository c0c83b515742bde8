/*
 * Computes a 20-tick blink for the boss: fleeing hides it on a fixed flicker pattern and appearing
 * plays that pattern mirrored in time. blink applies the visibility for tick t and plays the flee
 * sound at t == 0.
 */
package teltero.cobblesafari.csboss;

import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.init.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class CsBossVanish {

	public static final int BLINK_TICKS = 20;

	private CsBossVanish() {}

	public static boolean visibleWhileFleeing(int t) {
		if (t < 0) return true;
		// Tick 19 onward stays hidden, so fleeing ends fully invisible.
		if (t >= BLINK_TICKS - 1) return false;
		return switch (t) {
			case 4, 5, 8, 10, 12, 14 -> false;
			default -> true;
		};
	}

	public static boolean visibleWhileAppearing(int t) {
		if (t < 0) return false;
		if (t >= BLINK_TICKS) return true;
		// Appearing tick 0 maps to fleeing tick 19 (hidden), tick 15 to tick 4 (hidden), tick 18
		// to tick 1 (shown).
		return visibleWhileFleeing(BLINK_TICKS - 1 - t);
	}

	public static void blink(ServerLevel level, Entity entity, int t, boolean appearing) {
		boolean shown = appearing ? visibleWhileAppearing(t) : visibleWhileFleeing(t);
		entity.setInvisible(!shown);
		if (t == 0) {
			level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
					ModSounds.FLEE_SOUND, SoundSource.HOSTILE, 1.0f, 1.0f);
		}
	}

	public static void setBossHidden(CsBossEntity boss, boolean hidden) {
		boss.setVanished(hidden);
		if (!hidden) {
			boss.setInvisible(false);
		}
	}
}

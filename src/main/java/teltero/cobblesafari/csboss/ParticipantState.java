/*
 * Mutable per-participant flags and start position, all public with defaults.
 */
package teltero.cobblesafari.csboss;

import net.minecraft.world.phys.Vec3;

public class ParticipantState {
	public boolean alive = true;
	public boolean inRadius = true;
	public boolean discarded = false;
	public Vec3 startPos = Vec3.ZERO;
}

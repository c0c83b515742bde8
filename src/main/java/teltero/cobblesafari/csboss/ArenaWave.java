/*
 * Applies a battle-state change to arena blocks as a wave, one distance ring per tick. The
 * constructor buckets blocks by whole-block distance from the origin on the XZ plane; tick
 * advances one ring, flush applies the rest at once, and both then refresh every mimic block.
 */
package teltero.cobblesafari.csboss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import teltero.cobblesafari.block.csboss.CsBossMimicBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

final class ArenaWave {
	private final List<List<BlockPos>> rings = new ArrayList<>();
	private final List<BlockPos> all;
	private final boolean battle;
	private int cursor;

	ArenaWave(List<BlockPos> blocks, BlockPos origin, boolean battle) {
		this.all = new ArrayList<>(blocks);
		this.battle = battle;
		TreeMap<Integer, List<BlockPos>> byRing = new TreeMap<>();
		for (BlockPos p : blocks) {
			double dx = p.getX() - origin.getX();
			double dz = p.getZ() - origin.getZ();
			// Floor of the horizontal distance: dx=3, dz=4 gives ring 5; dx=1, dz=1 (1.41) gives
			// ring 1.
			int ring = (int) Math.floor(Math.sqrt(dx * dx + dz * dz));
			byRing.computeIfAbsent(ring, k -> new ArrayList<>()).add(p);
		}
		int max = byRing.isEmpty() ? -1 : byRing.lastKey();
		// Gaps are filled with empty rings, so each tick still moves one distance step.
		for (int r = 0; r <= max; r++) {
			rings.add(byRing.getOrDefault(r, List.of()));
		}
		if (!battle) {
			// Entering battle spreads outward from the origin; leaving it sweeps inward from the
			// outermost ring.
			Collections.reverse(rings);
		}
	}

	/**
	 * Returns true once every ring is applied; later calls change nothing and keep returning true.
	 */
	boolean tick(ServerLevel level) {
		if (cursor >= rings.size()) {
			return true;
		}
		ArenaBlockScanner.setBattleState(level, rings.get(cursor++), battle);
		if (cursor >= rings.size()) {
			refreshMimics(level);
			return true;
		}
		return false;
	}

	void flush(ServerLevel level) {
		while (cursor < rings.size()) {
			ArenaBlockScanner.setBattleState(level, rings.get(cursor++), battle);
		}
		refreshMimics(level);
	}

	private void refreshMimics(ServerLevel level) {
		for (BlockPos p : all) {
			BlockState s = level.getBlockState(p);
			if (s.getBlock() instanceof CsBossMimicBlock) {
				CsBossMimicBlock.refresh(level, p, s, true);
			}
		}
	}

}

/*
 * Applies a statue configuration sent by a client to the block entity at the given position, but
 * only after the sender passes each check. handleSave first rejects players too far away. It then
 * asks allowed whether this player may edit the block state at that position. Only then does it
 * pass the payload's display settings to the block entity's configure method. A failed check
 * returns without any feedback to the player.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.CreativeStatueBlock;
import teltero.cobblesafari.block.pokestatue.PokeStatueBlock;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.manager.BannedItemsManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class PokeStatueConfigServerHandler {
	/**
	 * Radius in blocks. closerThan compares squared distances with a strict less-than, so a target
	 * exactly 8 blocks away is rejected.
	 */
	private static final double MAX_DISTANCE = 8.0;

	private PokeStatueConfigServerHandler() {
	}

	public static void handleSave(ServerPlayer player, SavePokeStatueConfigPayload payload) {
		BlockPos pos = payload.pos();
		// Distance is measured from the player's block position, not from their exact coordinates.
		if (!player.blockPosition().closerThan(pos, MAX_DISTANCE)) {
			return;
		}

		Level level = player.level();
		BlockState state = level.getBlockState(pos);
		// The block state is read before the block entity so that permission can depend on block
		// type and state properties.
		if (!allowed(player, level, state)) {
			return;
		}

		// If no statue block entity sits at the position, the request is dropped even though
		// allowed returned true.
		if (level.getBlockEntity(pos) instanceof AbstractPokeStatueBlockEntity be) {
			be.configure(payload.species(), payload.mode(), payload.scale(), payload.color(), payload.animation(),
					payload.progress(), payload.fixed(), payload.speed(), payload.showDummy(), payload.particles());
		}
	}

	/**
	 * Grants edit rights by block type; any block other than the two statue kinds yields false.
	 */
	private static boolean allowed(ServerPlayer player, Level level, BlockState state) {
		if (state.getBlock() instanceof CreativeStatueBlock) {
			// Creative statues ignore tools and dimension rules and need only creative mode.
			return player.isCreative();
		}
		if (state.getBlock() instanceof PokeStatueBlock) {
			// Requests must target the lower half of the two-block statue; the upper half is
			// refused.
			if (state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) != DoubleBlockHalf.LOWER) {
				return false;
			}
			// A glazed statue is refused here for every player, including creative ones.
			if (state.getValue(PokeStatueBlock.GLAZED)) {
				return false;
			}
			boolean hasTinkerhammer = player.getMainHandItem().is(ModItems.TINKHAMMER)
					|| player.getOffhandItem().is(ModItems.TINKHAMMER);
			if (!player.isCreative() && !hasTinkerhammer) {
				return false;
			}
			// Creative players pass here. A survival player holding the hammer still fails when
			// BannedItemsManager forbids block breaking in their current dimension.
			return player.isCreative() || BannedItemsManager.isBlockBreakingAllowed(level.dimension());
		}
		return false;
	}
}

/*
 * Turns a player's use of a statue into an opened config screen. useWithoutItem first asks the
 * subclass's mayConfigure. It then finds the settings holder through
 * AbstractPokeStatueBlockEntity.dataAt and, on the server, sends that holder's open payload to the
 * player, while the client only reports the outcome. Subclasses supply the permission rule and the
 * model height, and placementFacing turns the statue toward whoever placed it.
 */
package teltero.cobblesafari.block.pokestatue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import teltero.cobblesafari.platform.Services;

/**
 * A block showing a Pokémon model, configured through a screen the allowed players open by using
 * it. Its block entity renderer draws the Pokémon {@link #modelOriginY()} above the block's bottom.
 */
public abstract class AbstractPokeStatueBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    protected AbstractPokeStatueBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Height of the Pokémon's feet above the bottom of the block drawing it. */
    public abstract float modelOriginY();

    /** Whether this player may open the statue's config here. */
    protected abstract boolean mayConfigure(BlockState state, Player player);

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A refused player gets PASS, so the interaction carries on as if the block did nothing.
        if (!mayConfigure(state, player)) {
            return InteractionResult.PASS;
        }
        AbstractPokeStatueBlockEntity data = AbstractPokeStatueBlockEntity.dataAt(level, pos, state);
        // The payload is built and sent only on the server; the client still gets a success result
        // without opening anything itself.
        if (data != null && !level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            Services.PLATFORM.sendPayloadToPlayer(serverPlayer, data.createOpenPayload());
        }
        // With no settings holder, such as an upper half with no statue block entity below it, the
        // use passes; otherwise sidedSuccess gives SUCCESS on the client and CONSUME on the
        // server.
        return data == null ? InteractionResult.PASS : InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * Turns the statue back toward its placer, so a player looking north gets SOUTH; without a
     * player it falls back to NORTH, matching the default state.
     */
    protected static Direction placementFacing(Player player) {
        return player == null ? Direction.NORTH : player.getDirection().getOpposite();
    }
}

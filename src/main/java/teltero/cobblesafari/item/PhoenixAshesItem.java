/*
 * Tries two paths on a block click. First it scans the nine positions around the clicked block at
 * the same height; if any can take bonemeal, the server grows each one as far as bonemeal takes
 * it, shows particles where something grew and uses one item, while the client only returns
 * success. If the scan finds nothing, vanilla water-plant bonemeal is tried in front of the
 * clicked face, and that call consumes the item itself. finish then records the use stat and the
 * game event.
 */
package teltero.cobblesafari.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Clicking a block fully grows every growable block in the 3x3 area on the
 * clicked block's level, using up one item. Falls back to vanilla water plant
 * bonemealing when there is nothing to grow in that area.
 */
public class PhoenixAshesItem extends Item {

    /**
     * Offsets run from -1 to 1 on x and z at the clicked y only, giving 9 positions.
     */
    private static final int RADIUS = 1;
    /**
     * Caps the bonemeal calls per block, so a block whose state keeps changing cannot loop
     * forever.
     */
    private static final int MAX_PASSES = 16;
    /**
     * Used as the level event id and its data for the particle burst at each grown position.
     */
    private static final int GROWTH_PARTICLES_EVENT = 1505;
    private static final int GROWTH_PARTICLES_COUNT = 15;

    public PhoenixAshesItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();

        // This check runs on both sides, so client and server pick the same branch and return the
        // same kind of result.
        if (hasAnyTarget(level, clicked)) {
            if (level instanceof ServerLevel serverLevel) {
                for (BlockPos pos : BlockPos.betweenClosed(
                        clicked.offset(-RADIUS, 0, -RADIUS), clicked.offset(RADIUS, 0, RADIUS))) {
                    // betweenClosed reuses one mutable position, so it is copied before being
                    // passed on.
                    BlockPos target = pos.immutable();
                    if (maxGrow(serverLevel, target)) {
                        level.levelEvent(GROWTH_PARTICLES_EVENT, target, GROWTH_PARTICLES_COUNT);
                    }
                }
                // One item is used per click, however many of the nine blocks grew.
                context.getItemInHand().shrink(1);
                finish(context);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        BlockPos front = clicked.relative(context.getClickedFace());
        BlockState base = level.getBlockState(clicked);
        // The clicked face must be sturdy before growWaterPlant tries the position in front of it.
        if (base.isFaceSturdy(level, clicked, context.getClickedFace())
                && BoneMealItem.growWaterPlant(context.getItemInHand(), level, front, context.getClickedFace())) {
            if (!level.isClientSide()) {
                level.levelEvent(GROWTH_PARTICLES_EVENT, front, GROWTH_PARTICLES_COUNT);
                finish(context);
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        return InteractionResult.PASS;
    }

    private static boolean hasAnyTarget(Level level, BlockPos clicked) {
        for (BlockPos pos : BlockPos.betweenClosed(
                clicked.offset(-RADIUS, 0, -RADIUS), clicked.offset(RADIUS, 0, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof BonemealableBlock growable
                    && growable.isValidBonemealTarget(level, pos, state)) {
                return true;
            }
        }
        return false;
    }

    /** Force the block to its final growth stage: run vanilla bonemeal repeatedly until it stops advancing. */
    private static boolean maxGrow(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock growable)
                || !growable.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        // A neighbor spreader gets a single bonemeal, since repeating it would only spread further
        // rather than advance this block.
        if (growable.getType() == BonemealableBlock.Type.NEIGHBOR_SPREADER) {
            growable.performBonemeal(level, level.random, pos, state);
            return true;
        }

        // Block states are shared instances, so the identity check below detects a pass that
        // changed nothing; the loop also stops when the block is no longer a valid target, or
        // after 16 passes.
        for (int i = 0; i < MAX_PASSES; i++) {
            growable.performBonemeal(level, level.random, pos, state);
            BlockState after = level.getBlockState(pos);
            if (after == state) {
                break;
            }
            state = after;
            if (!(state.getBlock() instanceof BonemealableBlock nextGrowable) || !nextGrowable.isValidBonemealTarget(level, pos, state)) {
                break;
            }
            // Later passes use the current block, which matters if bonemeal replaced it with a
            // different block.
            growable = nextGrowable;
        }
        // True once any bonemeal ran, even if the state did not change.
        return true;
    }

    private void finish(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player, for example when used by a non-player, no stat or game event is
        // recorded.
        if (player != null) {
            player.gameEvent(GameEvent.ITEM_INTERACT_FINISH);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
    }

}

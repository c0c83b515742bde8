// Stand-in for Minecraft's BoneMealItem: bone meal, which grows what it is used on.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (growCrop(context.getItemInHand(), level, pos)) {
            if (!level.isClientSide()) level.levelEvent(1505, pos, 15);
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        // When growCrop fails this stub passes at once, while the game's bone meal then tries
        // growWaterPlant on the block beside the clicked face for seagrass and coral.
        return InteractionResult.PASS;
    }

    /** Grows a bonemealable block one step (if its roll succeeds) and uses one item. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof BonemealableBlock growable && growable.isValidBonemealTarget(level, pos, state)) {
            if (level instanceof ServerLevel serverLevel) {
                if (growable.isBonemealSuccess(level, level.random, pos, state)) {
                    growable.performBonemeal(serverLevel, level.random, pos, state);
                }
                stack.shrink(1);
            }
            return true;
        }
        return false;
    }

    /** Seagrass and coral growth in water; the stand-in world grows no water plants. */
    public static boolean growWaterPlant(ItemStack stack, Level level, BlockPos pos, @Nullable Direction face) {
        return false;
    }
}

/*
 * A crop that grows through CropBlock's ages: ages 0 to LAST_YOUNG_AGE are flat sprouts with no
 * collision and a ".young" name, later ages use the given mature shape, and a dangerous crop hurts
 * living entities inside it once past the sprout ages. Using a fully grown crop drops one fruit
 * and replaces the crop with its grown plant block, standing on the floor, turned toward the
 * player and marked sunken when farmland lies below. The seed, fruit and grown-plant blocks are
 * held as suppliers and are resolved only when one of these methods runs.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class UltraCropBlock extends CropBlock {
    /**
     * YOUNG_SHAPES holds one entry per young age, so raising this value needs matching shapes or
     * getShape indexes past the array.
     */
    public static final int LAST_YOUNG_AGE = 3;

    /** Flat shapes drawn for the sprouting ages (0–3). */
    private static final VoxelShape[] YOUNG_SHAPES = {
            Block.box(0, 0, 0, 16, 2, 16),
            Block.box(0, 0, 0, 16, 4, 16),
            Block.box(0, 0, 0, 16, 6, 16),
            Block.box(0, 0, 0, 16, 8, 16)
    };

    private final Supplier<? extends ItemLike> seeds;
    private final Supplier<? extends ItemLike> fruit;
    private final Supplier<? extends Block> grownPlant;
    /** Outline/collision of the harvestable plant. */
    private final VoxelShape matureShape;
    private final boolean dangerous;

    public UltraCropBlock(Properties properties, Supplier<? extends ItemLike> seeds,
                          Supplier<? extends ItemLike> fruit, Supplier<? extends Block> grownPlant,
                          VoxelShape matureShape, boolean dangerous) {
        super(properties);
        this.seeds = seeds;
        this.fruit = fruit;
        this.grownPlant = grownPlant;
        this.matureShape = matureShape;
        this.dangerous = dangerous;
    }

    @Override
    public MapCodec<? extends CropBlock> codec() {
        // Each call builds a codec whose factory reuses this instance's suppliers, shape and flag.
        return simpleCodec(props -> new UltraCropBlock(props, seeds, fruit, grownPlant, matureShape, dangerous));
    }

    public static boolean isYoung(BlockState state) {
        return state.getValue(AGE) <= LAST_YOUNG_AGE;
    }

    public Component displayName(BlockState state) {
        return isYoung(state)
                ? Component.translatable(getDescriptionId() + ".young")
                : getName();
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return seeds.get();
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block gives the seeds for a sprout and the grown plant's item otherwise, rather
        // than getBaseSeedId's result.
        return new ItemStack(isYoung(state) ? seeds.get() : grownPlant.get());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Age indexes YOUNG_SHAPES directly: age 2 gives a full-width box 6 pixels tall.
        return isYoung(state) ? YOUNG_SHAPES[state.getValue(AGE)] : matureShape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return isYoung(state) ? Shapes.empty() : matureShape;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.entityInside(state, level, pos, entity);
        if (dangerous && !isYoung(state) && entity instanceof LivingEntity) {
            entity.hurt(level.damageSources().cactus(), 1.0F);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // CropBlock ages run 0 to 7, so ages 4 to 6 already show the mature shape (and can hurt)
        // but do nothing when used.
        if (!isMaxAge(state)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            popResource(level, pos, new ItemStack(fruit.get()));
            // Pitch varies from 0.8 up to just under 1.2.
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES,
                    SoundSource.BLOCKS, 1.0F, 0.8F + level.getRandom().nextFloat() * 0.4F);
            BlockState grown = grownPlant.get().defaultBlockState()
                    .setValue(UltraGrownPlantBlock.FACE, AttachFace.FLOOR)
                    .setValue(UltraGrownPlantBlock.FACING, player.getDirection().getOpposite());
            level.setBlock(pos, UltraGrownPlantBlock.withSink(grown, level, pos),
                    Block.UPDATE_ALL);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}

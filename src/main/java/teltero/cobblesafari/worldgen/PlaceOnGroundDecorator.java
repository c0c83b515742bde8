/*
 * Scatters blocks on the ground around a tree during decoration. Each try rolls the chance and
 * then picks a random column inside a circle of the given radius around the first log. The column
 * is scanned downward, and the provider's block is placed at the first replaceable spot that rests
 * on a solid block. CODEC reads the bounded settings from data.
 */
package teltero.cobblesafari.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import teltero.cobblesafari.init.ModFeatures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

public class PlaceOnGroundDecorator extends TreeDecorator {

    public static final MapCodec<PlaceOnGroundDecorator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(1, 256).fieldOf("tries").forGetter(d -> d.tries),
            Codec.intRange(0, 16).fieldOf("radius").forGetter(d -> d.radius),
            Codec.intRange(1, 16).fieldOf("height").forGetter(d -> d.height),
            Codec.floatRange(0.0f, 1.0f).fieldOf("chance").forGetter(d -> d.chance),
            BlockStateProvider.CODEC.fieldOf("block_provider").forGetter(d -> d.blockProvider)
    ).apply(instance, PlaceOnGroundDecorator::new));

    /**
     * The scan starts this many blocks above the base, so ground slightly higher than the trunk is
     * still found.
     */
    private static final int SCAN_ABOVE = 2;

    private final int tries;
    private final int radius;
    private final int height;
    private final float chance;
    private final BlockStateProvider blockProvider;

    public PlaceOnGroundDecorator(int tries, int radius, int height, float chance, BlockStateProvider blockProvider) {
        this.tries = tries;
        this.radius = radius;
        this.height = height;
        this.chance = chance;
        this.blockProvider = blockProvider;
    }

    @Override
    protected TreeDecoratorType<?> type() {
        return ModFeatures.PLACE_ON_GROUND;
    }

    @Override
    public void place(Context context) {
        // Without logs there is no anchor point, so nothing is placed.
        if (context.logs().isEmpty()) {
            return;
        }

        BlockPos base = context.logs().get(0);
        RandomSource random = context.random();

        for (int i = 0; i < tries; i++) {
            // A chance of 1.0 never skips, because nextFloat stays below 1. A chance of 0 always
            // skips.
            if (random.nextFloat() >= chance) {
                continue;
            }

            // With radius 3, nextInt(7) gives 0..6, so the offset ranges over -3..3.
            int dx = random.nextInt(radius * 2 + 1) - radius;
            int dz = random.nextInt(radius * 2 + 1) - radius;

            // Corners outside the disc are rejected: (3,3) gives 18 > 9. A rejected try is not
            // retried.
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }

            placeOnGround(context, base.offset(dx, 0, dz));
        }
    }

    private void placeOnGround(Context context, BlockPos start) {
        LevelSimulatedReader level = context.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // With height 4, dy runs from 2 down to -4, so seven positions are checked and the highest
        // valid one wins.
        for (int dy = SCAN_ABOVE; dy >= -height; dy--) {
            cursor.setWithOffset(start, 0, dy, 0);

            if (!level.isStateAtPosition(cursor, BlockBehaviour.BlockStateBase::canBeReplaced)) {
                continue;
            }

            BlockPos below = cursor.below();
            if (!level.isStateAtPosition(below, BlockBehaviour.BlockStateBase::isSolid)) {
                continue;
            }

            // The cursor is mutable, so an immutable copy is stored. The method returns after
            // placing one block per column.
            context.setBlock(cursor.immutable(), blockProvider.getState(context.random(), cursor));
            return;
        }
    }
}

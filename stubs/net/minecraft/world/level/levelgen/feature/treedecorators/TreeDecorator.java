// Stand-in for Minecraft's TreeDecorator: adds blocks around a tree that world generation has just placed.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
    /** {"type": "<decorator type id>", ...that type's fields}, as a tree feature's "decorators" list holds them. */
    public static final Codec<TreeDecorator> CODEC =
            BuiltInRegistries.TREE_DECORATOR_TYPE.byNameCodec().dispatch("type", TreeDecorator::type, TreeDecoratorType::codec);

    protected abstract TreeDecoratorType<?> type();

    public abstract void place(Context context);

    /** The tree being decorated: its level, its block positions, and where new blocks go. */
    public static final class Context {
        private final LevelSimulatedReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;
        private final List<BlockPos> roots;

        public Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter, RandomSource random,
                       List<BlockPos> logs, List<BlockPos> leaves, List<BlockPos> roots) {
            this.level = level;
            this.decorationSetter = decorationSetter;
            this.random = random;
            // The lists are kept as passed, in the caller's order. Minecraft's Context copies its
            // position sets into lists sorted by Y.
            this.logs = logs;
            this.leaves = leaves;
            this.roots = roots;
        }

        public void setBlock(BlockPos pos, BlockState state) { decorationSetter.accept(pos, state); }
        public LevelSimulatedReader level() { return level; }
        public RandomSource random() { return random; }
        public List<BlockPos> logs() { return logs; }
        public List<BlockPos> leaves() { return leaves; }
        public List<BlockPos> roots() { return roots; }
    }
}

// Stand-in for Minecraft's BlockStateProvider: picks the block state world generation places.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockStateProvider {
    /** {"type": "<provider type id>", ...that type's fields}. */
    public static final Codec<BlockStateProvider> CODEC =
            BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE.byNameCodec().dispatch("type", BlockStateProvider::type, BlockStateProviderType::codec);

    public static SimpleStateProvider simple(BlockState state) { return new SimpleStateProvider(state); }

    protected abstract BlockStateProviderType<?> type();

    public abstract BlockState getState(RandomSource random, BlockPos pos);
}

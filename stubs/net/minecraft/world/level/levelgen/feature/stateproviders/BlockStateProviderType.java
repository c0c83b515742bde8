// Stand-in for Minecraft's BlockStateProviderType: a registered kind of block state provider, with its codec.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record BlockStateProviderType<P extends BlockStateProvider>(MapCodec<P> codec) {
    public static final BlockStateProviderType<SimpleStateProvider> SIMPLE_STATE_PROVIDER = Registry.register(
            BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE, ResourceLocation.withDefaultNamespace("simple_state_provider"),
            new BlockStateProviderType<>(SimpleStateProvider.CODEC));

    /** Makes sure the game's provider types are registered. */
    public static void bootstrap() {
    }
}

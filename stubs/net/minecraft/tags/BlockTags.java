// Stand-in for Minecraft's BlockTags: the game's block tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> CANDLES = TagLoader.builtIn(create("candles"), Blocks.CANDLE);
    public static final TagKey<Block> DIRT = TagLoader.builtIn(create("dirt"), Blocks.DIRT, Blocks.GRASS_BLOCK);

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}

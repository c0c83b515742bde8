// Stand-in for Minecraft's BlockTags: the game's block tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * The stub binds members at class load, while the game's tags hold nothing until tag data
     * loads.
     */
    public static final TagKey<Block> CANDLES = TagLoader.builtIn(create("candles"), Blocks.CANDLE);
    public static final TagKey<Block> DIRT = TagLoader.builtIn(create("dirt"), Blocks.DIRT, Blocks.GRASS_BLOCK);
    /** None of the game's own walls is among these stand-in blocks; data packs add theirs. */
    public static final TagKey<Block> WALLS = TagLoader.builtIn(create("walls"));

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}

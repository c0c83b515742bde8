/*
 * Declares a plain block that keeps all default behaviour, with a codec that rebuilds it from its
 * Properties.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class UltraSpawnAnchorBlock extends Block {

    /**
     * Built from the Properties constructor and returned by codec().
     */
    public static final MapCodec<UltraSpawnAnchorBlock> CODEC = simpleCodec(UltraSpawnAnchorBlock::new);

    public UltraSpawnAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}

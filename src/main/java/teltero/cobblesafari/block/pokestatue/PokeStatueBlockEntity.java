/*
 * Holds a crafted statue's settings: its mode indexes PokeStatueMaterial directly, and its render
 * style is always that material's tinted look.
 */
package teltero.cobblesafari.block.pokestatue;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A crafted statue's settings; its mode is the material.
 */
public class PokeStatueBlockEntity extends AbstractPokeStatueBlockEntity {

    public PokeStatueBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POKESTATUE, pos, state);
    }

    @Override
    public PokeStatueVariant variant() {
        return PokeStatueVariant.STATUE;
    }

    public PokeStatueMaterial getMaterial() {
        // STATUE has exactly one mode per material, so modes 0 to 2 map to STONE, GOLD and
        // HOLOGRAM.
        return PokeStatueMaterial.byIndex(getMode());
    }

    @Override
    public PokeStatueRenderStyle renderStyle() {
        return getMaterial().renderStyle(getColor(), hasColor());
    }
}

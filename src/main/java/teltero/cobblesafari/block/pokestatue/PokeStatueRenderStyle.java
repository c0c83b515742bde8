package teltero.cobblesafari.block.pokestatue;

/**
 * How a statue's Pokémon is drawn: in its own colours or greyscale, tinted {@code rgb}, with an
 * alpha, and translucent or not.
 */
public record PokeStatueRenderStyle(boolean greyscale, int rgb, float alpha, boolean translucent) {
    /** The Pokémon as it is. */
    public static final PokeStatueRenderStyle NATURAL = new PokeStatueRenderStyle(false, 0xFFFFFF, 1.0F, false);
}

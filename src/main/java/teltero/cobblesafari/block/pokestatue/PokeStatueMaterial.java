/*
 * Lists the statue materials, each with the default tint, alpha and hologram flag it passes into a
 * PokeStatueRenderStyle, and maps stored mode numbers to them.
 */
package teltero.cobblesafari.block.pokestatue;

import java.util.Locale;

/**
 * What a statue is made of. The declaration order is the stored mode index.
 */
public enum PokeStatueMaterial {
    STONE(0xC8C8C8, 1.0F, false),
    GOLD(0xFFD34D, 1.0F, false),
    /** A translucent image in the statue's colour, shown by the display in its pedestal. */
    HOLOGRAM(0x64FF54, 0.6F, true);

    private final int defaultRgb;
    private final float alpha;
    private final boolean hologram;

    PokeStatueMaterial(int defaultRgb, float alpha, boolean hologram) {
        this.defaultRgb = defaultRgb;
        this.alpha = alpha;
        this.hologram = hologram;
    }

    public boolean isHologram() {
        return hologram;
    }

    public String id() {
        // The lower-case name, such as "hologram", which PokeStatueVariant appends to its
        // translation keys.
        return name().toLowerCase(Locale.ROOT);
    }

    /** A greyscale model tinted with the statue's colour, or the material's own when it has none. */
    public PokeStatueRenderStyle renderStyle(int color, boolean hasColor) {
        // The result is always greyscale; a set colour replaces the default tint, and the hologram
        // flag also serves as translucency.
        return new PokeStatueRenderStyle(true, hasColor ? color : defaultRgb, alpha, hologram);
    }

    /** Out-of-range indexes wrap around. */
    public static PokeStatueMaterial byIndex(int index) {
        PokeStatueMaterial[] values = values();
        // floorMod keeps the index within range, so -1 gives HOLOGRAM and 3 gives STONE.
        return values[Math.floorMod(index, values.length)];
    }
}

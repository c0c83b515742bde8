/*
 * Describes the two statue kinds for the config screen and for stored data. Each kind has an id
 * sent in the open payload, a scale cap that sanitizeScale uses, and a mode count that every mode
 * operation wraps by. Mode counts are derived from the material list, so adding a material widens
 * both kinds.
 */
package teltero.cobblesafari.block.pokestatue;

import java.util.Locale;

/**
 * The kinds of statue, as the config screen knows them: what the mode selects and how large the
 * Pokémon may be scaled.
 */
public enum PokeStatueVariant {
    /** The crafted two-block statue; its mode is the material. */
    STATUE(0, 2.0F, "material", PokeStatueMaterial.values().length),
    /** The creative statue; its mode is the render style, natural first, then each material's look. */
    CREATIVE(1, 8.0F, "style", PokeStatueMaterial.values().length + 1);

    private final int id;
    private final float maxScale;
    private final String modeName;
    private final int modeCount;

    PokeStatueVariant(int id, float maxScale, String modeName, int modeCount) {
        this.id = id;
        this.maxScale = maxScale;
        this.modeName = modeName;
        this.modeCount = modeCount;
    }

    public int getId() {
        return id;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** Unknown ids fall back to the crafted statue. */
    public static PokeStatueVariant byId(int id) {
        for (PokeStatueVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }
        return STATUE;
    }

    /** The mode {@code direction} steps away, wrapping around. */
    public int cycleMode(int mode, int direction) {
        // CREATIVE has 4 modes, so mode 3 stepped by +1 gives 0; STATUE mode 0 stepped by -1 gives
        // 2.
        return Math.floorMod(mode + direction, modeCount);
    }

    /** A stored mode brought back in range. */
    public int sanitizeMode(int mode) {
        return Math.floorMod(mode, modeCount);
    }

    public String modeLabelKey() {
        return "gui.cobblesafari.pokestatue." + modeName;
    }

    /**
     * CREATIVE mode 0 yields gui.cobblesafari.pokestatue.style.natural and mode 2 yields
     * ...style.gold; STATUE mode 2 yields gui.cobblesafari.pokestatue.material.hologram.
     */
    public String modeValueKey(int mode) {
        int index = sanitizeMode(mode);
        String value = this == CREATIVE
                ? index == 0 ? "natural" : PokeStatueMaterial.byIndex(index - 1).id()
                : PokeStatueMaterial.byIndex(index).id();
        return modeLabelKey() + "." + value.toLowerCase(Locale.ROOT);
    }
}

package teltero.cobblesafari.block.misc;

import net.minecraft.util.StringRepresentable;

/**
 * Declaration order sets the cycle order for next() and prev(), so reordering constants changes
 * which skin follows which.
 */
public enum LostItemSkin implements StringRepresentable {
    RUBBLES("rubbles", "lost_item", "lost_item", true, false),
    CLASSIC("classic", "lost_item_classic", "lost_item_classic", true, false),
    BURIED("buried", "lost_item_buried", "lost_item_burried", true, false),
    FLOATING("floating", "lost_item_floating", "lost_item_floating", true, false),
    /** Flat model without a ball; claimed by stepping on it. */
    SHINE("shine", "lost_item_shine", "lost_item_shine", false, true);

    private final String name;
    private final String itemName;
    /**
     * The model id is built only from modelPrefix; itemName is kept separately and never used to
     * build it.
     */
    private final String modelPrefix;
    private final boolean rendersBall;
    private final boolean claimedByStepping;

    LostItemSkin(String name, String itemName, String modelPrefix, boolean rendersBall, boolean claimedByStepping) {
        this.name = name;
        this.itemName = itemName;
        this.modelPrefix = modelPrefix;
        this.rendersBall = rendersBall;
        this.claimedByStepping = claimedByStepping;
    }

    /** Whether the model has a ball with full/empty variants. Surface skins don't. */
    public boolean rendersBall() {
        return rendersBall;
    }

    /** Whether standing on the block claims it. */
    public boolean claimedByStepping() {
        return claimedByStepping;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** Resource-pack model id: full/empty variant for ball skins, flat model for surface skins. */
    public String modelName(boolean hasItem) {
        // For example, RUBBLES gives "lost_item_full" or "lost_item_empty", while SHINE always
        // gives "lost_item_shine".
        if (!rendersBall) return modelPrefix;
        return modelPrefix + (hasItem ? "_full" : "_empty");
    }

    public String itemName() {
        return itemName;
    }

    /** Cycles to the next skin; wraps around. */
    public LostItemSkin next() {
        LostItemSkin[] values = values();
        // Wraps at the end: SHINE (ordinal 4) gives (4 + 1) % 5 = 0, which is RUBBLES.
        return values[(ordinal() + 1) % values.length];
    }

    /** Cycles to the previous skin; wraps around. */
    public LostItemSkin prev() {
        LostItemSkin[] values = values();
        // Adding length first keeps the operand non-negative, because Java's % can return a
        // negative index. RUBBLES gives (0 + 5 - 1) % 5 = 4, which is SHINE.
        return values[(ordinal() + values.length - 1) % values.length];
    }

    /** Lookup by serialized name; null, blank or unknown names fall back to {@link #RUBBLES}. */
    public static LostItemSkin byName(String serializedName) {
        // Matching is exact and case-sensitive against the serialized name, not the enum constant
        // name.
        if (serializedName == null || serializedName.isBlank()) return RUBBLES;
        for (LostItemSkin skin : values()) {
            if (skin.name.equals(serializedName)) return skin;
        }
        return RUBBLES;
    }
}

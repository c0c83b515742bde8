// Stand-in for Minecraft's MapColor: the colours maps are drawn in, by id; a packed id adds one of four shades.
package net.minecraft.world.level.material;

public class MapColor {
    private static final MapColor[] MATERIAL_COLORS = new MapColor[64];

    /**
     * Only four colours are defined, where Minecraft has many, so other ids read as NONE.
     */
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        MATERIAL_COLORS[id] = this;
    }

    /**
     * An out-of-range id gives NONE here, where Minecraft's byId throws.
     */
    public static MapColor byId(int id) {
        MapColor color = id >= 0 && id < MATERIAL_COLORS.length ? MATERIAL_COLORS[id] : null;
        return color != null ? color : NONE;
    }

    /** This colour's id with a shade: id × 4 + shade. */
    public byte getPackedId(Brightness brightness) { return (byte) (id << 2 | brightness.ordinal()); }

    /** The colour of {@code packedId} (id × 4 + shade), as an ABGR pixel; NONE is transparent. */
    public static int getColorFromPackedId(int packedId) {
        MapColor color = byId(packedId >> 2);
        if (color == NONE) return 0;
        int modifier = Brightness.values()[packedId & 3].modifier;
        int red = (color.col >> 16 & 0xFF) * modifier / 255;
        int green = (color.col >> 8 & 0xFF) * modifier / 255;
        int blue = (color.col & 0xFF) * modifier / 255;
        return 0xFF000000 | blue << 16 | green << 8 | red;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255), LOWEST(135);

        public final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}

package teltero.cobblesafari.dungeon;

/**
 * One dungeon definition: its id and the dimension it lives in.
 */
public final class DungeonConfig {
    private final String id;
    private final String dimensionId;
    private final boolean subDungeon;

    public DungeonConfig(String id, String dimensionId, boolean subDungeon) {
        this.id = id;
        this.dimensionId = dimensionId;
        this.subDungeon = subDungeon;
    }

    public String getId() {
        return id;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    /** A sub-dungeon is entered from inside another dungeon, through the warp ride. */
    public boolean isSubDungeon() {
        return subDungeon;
    }
}

/*
 * Immutable value describing one dungeon, built either from the short constructor's defaults or
 * with every layout value given. Besides its plain getters, it derives three things. The template
 * pool id comes from the dungeon id, and the dimension's ResourceKey is parsed from the dimension
 * id string on each call. Whether a fixed structure height is set is found by comparing against
 * Integer.MIN_VALUE.
 */
package teltero.cobblesafari.dungeon;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One dungeon definition: its id, the dimension it lives in, and how its instances are laid out there:
 * the zone each instance gets, the height structures are placed at, how deep their jigsaw pieces go,
 * the sections cleared around a structure that was not measured, the timer a visit gets, and the height
 * below which a player is taken out.
 */
public final class DungeonConfig {
    /** A visit of ten minutes. */
    private static final int DEFAULT_TIMER_TICKS = 10 * 60 * 20;

    private final String id;
    private final String dimensionId;
    private final boolean subDungeon;
    private final int zoneSize;
    private final int timerDurationTicks;
    private final int voidGuardY;
    /** Below the build limit means none: slots then alternate between two heights. */
    private final int fixedStructureY;
    /**
     * Used as the depth limit when the jigsaw structure is placed.
     */
    private final int jigsawDepth;
    private final int clearSectionsBelow;
    private final int clearSectionsAbove;

    public DungeonConfig(String id, String dimensionId, boolean subDungeon) {
        // The defaults are 512-block zones, the ten-minute timer of 12000 ticks at 20 ticks a
        // second, and a void guard at y 0. They also set no fixed height (MIN_VALUE), jigsaw depth
        // 7, and 4 sections cleared below and above.
        this(id, dimensionId, subDungeon, 512, DEFAULT_TIMER_TICKS, 0, Integer.MIN_VALUE, 7, 4, 4);
    }

    public DungeonConfig(String id, String dimensionId, boolean subDungeon, int zoneSize, int timerDurationTicks,
                         int voidGuardY, int fixedStructureY, int jigsawDepth, int clearSectionsBelow,
                         int clearSectionsAbove) {
        this.id = id;
        this.dimensionId = dimensionId;
        this.subDungeon = subDungeon;
        this.zoneSize = zoneSize;
        this.timerDurationTicks = timerDurationTicks;
        this.voidGuardY = voidGuardY;
        this.fixedStructureY = fixedStructureY;
        this.jigsawDepth = jigsawDepth;
        this.clearSectionsBelow = clearSectionsBelow;
        this.clearSectionsAbove = clearSectionsAbove;
    }

    public String getId() {
        return id;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    /** The template pool a main dungeon's instances are built from, named after the dungeon. */
    public String getStructurePool() {
        // For the id dungeon_paris this gives cobblesafari:dungeon_paris/start.
        return "cobblesafari:" + id + "/start";
    }

    public ResourceKey<Level> getDimensionKey() {
        // Built anew on each call. ResourceLocation.parse throws when dimensionId is not a valid
        // resource location.
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimensionId));
    }

    /** A sub-dungeon is entered from inside another dungeon, through the warp ride. */
    public boolean isSubDungeon() {
        return subDungeon;
    }

    /** Edge length, in blocks, of the square zone each instance gets. */
    public int getZoneSize() {
        return zoneSize;
    }

    public int getTimerDurationTicks() {
        return timerDurationTicks;
    }

    /** Players below this height are out of the dungeon's playable part. */
    public int getVoidGuardY() {
        return voidGuardY;
    }

    public boolean hasFixedStructureY() {
        // MIN_VALUE is the marker for none, so that value itself can never be used as a fixed
        // height.
        return fixedStructureY != Integer.MIN_VALUE;
    }

    public int getFixedStructureY() {
        return fixedStructureY;
    }

    public int getJigsawDepth() {
        return jigsawDepth;
    }

    public int getClearSectionsBelow() {
        return clearSectionsBelow;
    }

    public int getClearSectionsAbove() {
        return clearSectionsAbove;
    }
}

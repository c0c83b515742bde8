/*
 * Answers whether block breaking and elytra flight are allowed in a dimension. Both answers are
 * the inverse of one check on the dimension id, so they always agree.
 */
package teltero.cobblesafari.manager;

import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * What the mod's own dimensions forbid: in the Safari and in every dungeon, breaking blocks (re-carving a statue
 * counts as such) and flying on elytra. Elsewhere both are allowed.
 * <p>
 * The rules depend on the dimension alone, from lists both sides hold, so the client's elytra check answers as the
 * server's does without a sync.
 */
public final class BannedItemsManager {

    private BannedItemsManager() {}

    public static boolean isBlockBreakingAllowed(ResourceKey<Level> dimension) {
        return !isModDimension(dimension);
    }

    public static boolean isElytraAllowed(ResourceKey<Level> dimension) {
        return !isModDimension(dimension);
    }

    private static boolean isModDimension(ResourceKey<Level> dimension) {
        // The id is compared as its full namespace:path string, so the Safari id from the config
        // and the dungeon lookup must use that same form.
        String id = dimension.location().toString();
        // A dimension counts as the mod's when it matches the Safari id exactly, or when the
        // dungeon lookup returns a dungeon; a null from the lookup means no dungeon uses that id.
        return id.equals(SafariTimerConfig.getSafariDimensionId()) || DungeonDimensions.getDungeonByDimensionId(id) != null;
    }
}

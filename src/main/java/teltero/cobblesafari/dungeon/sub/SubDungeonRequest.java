package teltero.cobblesafari.dungeon.sub;

import java.util.UUID;

import teltero.cobblesafari.data.TimerScope;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Parameters for generating a sub-dungeon.
 *
 * <p>{@code parentScope} is null when there is no parent session.</p>
 */
public record SubDungeonRequest(
        UUID playerId,
        TimerScope parentScope,
        UUID parentInstanceId,
        BlockPos devicePos,
        ResourceKey<Level> parentDimension,
        String structurePool,
        String dungeonId,
        String biome,
        int typeId,
        int tier,
        int distance) {

    /**
     * Depends only on parentScope. parentInstanceId can be null on its own and is checked
     * separately where it is used.
     */
    public boolean hasParent() {
        return parentScope != null;
    }
}

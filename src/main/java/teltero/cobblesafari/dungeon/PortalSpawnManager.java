/*
 * Places and removes the dungeon entrance portal blocks and chooses where new portals lead. A new
 * portal is a block whose block entity is given a fresh id, the open tick, the lifetime, the
 * destination and the managed flag; closing replaces the block with air. Random destinations come
 * from getEnabledDungeonIdsForCycle, which filters all dungeon configs through PortalSpawnConfig's
 * pool.
 */
package teltero.cobblesafari.dungeon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Opens and closes the timed dungeon portals.
 */
public final class PortalSpawnManager {
    private PortalSpawnManager() {}

    /**
     * Opens a portal at pos, facing {@code facing}, open from {@code spawnTick} for {@code lifetimeTicks}.
     * A null dungeon picks one of the dungeons enabled for the cycle at random (none, when none
     * is). Returns the new portal's id, or null when the spot is taken.
     *
     * @param managed whether a spawner keeps the portal, rather than the world's own cycle
     */
    @Nullable
    public static UUID spawnManagedPortal(ServerLevel level, BlockPos pos, Direction facing, @Nullable DungeonConfig dungeon,
                                          long spawnTick, int lifetimeTicks, boolean managed) {
        // Only a replaceable spot, such as air, takes a portal; anything else is left alone.
        if (!level.getBlockState(pos).canBeReplaced()) {
            return null;
        }
        // May be null when no dungeon is enabled for the cycle; the portal is still placed and
        // opened with that value.
        String destination = dungeon != null ? dungeon.getId() : randomDungeonId(level);
        BlockState portal = ModBlocks.DUNGEON_PORTAL.defaultBlockState()
                .setValue(DungeonPortalBlock.FACING, facing)
                .setValue(DungeonPortalBlock.PORTAL_TYPE, DungeonPortalBlock.PortalType.ENTRANCE);
        // The portal is always an entrance, turned to the given facing.
        level.setBlock(pos, portal, Block.UPDATE_ALL);
        // The open state lives in the block entity, so without one no id is issued.
        if (!(level.getBlockEntity(pos) instanceof DungeonPortalBlockEntity be)) {
            return null;
        }
        // A fresh random id per portal, handed both to the block entity and to the caller.
        UUID id = UUID.randomUUID();
        be.open(id, spawnTick, lifetimeTicks, destination, managed);
        return id;
    }

    /** Closes the portal at pos, as its time running out does. */
    public static void closePortalNaturally(ServerLevel level, BlockPos pos) {
        // Does nothing when the block there is no longer a portal, e.g. already closed.
        if (level.getBlockState(pos).getBlock() instanceof DungeonPortalBlock) {
            // The event is sent while the portal state is still in place, so it carries that
            // block's id before it becomes air.
            level.levelEvent(2001, pos, Block.getId(level.getBlockState(pos)));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Dungeons a portal may lead to: not sub-dungeons, and not disabled in the portal pool. */
    public static Collection<String> getEnabledDungeonIdsForCycle() {
        List<String> ids = new ArrayList<>();
        for (DungeonConfig config : DungeonDimensions.getAll()) {
            // Sub-dungeons never appear; a dungeon absent from the pool counts as enabled, as
            // orElse(true) gives.
            if (!config.isSubDungeon()
                    && PortalSpawnConfig.getDimensionConfig(config.getId()).map(DungeonDimensionEntry::isEnabled).orElse(true)) {
                ids.add(config.getId());
            }
        }
        return ids;
    }

    @Nullable
    private static String randomDungeonId(ServerLevel level) {
        // Copied into a list so it can be indexed.
        List<String> ids = new ArrayList<>(getEnabledDungeonIdsForCycle());
        // With three enabled ids, nextInt(3) picks index 0, 1 or 2 with equal chance.
        return ids.isEmpty() ? null : ids.get(level.getRandom().nextInt(ids.size()));
    }
}

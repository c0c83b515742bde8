/*
 * Runs the boss arena blocks in a started world. A scorched tile over grass is told what it
 * covered, turns ACTIVE after its warn ticks and puts the grass back after its active ticks; an
 * updraft tile that covered nothing leaves air. A mimic set to a canopy makes a neighbouring
 * canopy join it; in battle state it shows its own passable form and the canopy lets go. An
 * empty-handed use sends the mimic config screen payload.
 */
package teltero.cobblesafari.block.csboss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.network.OpenCsBossMimicConfigPayload;

class CsBossBlocksTest {
    @TempDir
    Path gameDir;

    @Test
    void tilesWarnThenActThenGiveBackWhatTheyCovered() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.set(pos, Blocks.SHORT_GRASS);
        var covered = world.state(pos);
        world.set(pos, ModBlocks.CSBOSS_SCORCHED);
        ((CsBossTileBlockEntity) world.level.getBlockEntity(pos)).setReplaced(covered, null);

        world.tick(CsBossScorchedTileBlock.WARN_TICKS);
        assertTrue(world.state(pos).getValue(CsBossTileBlock.ACTIVE));
        // Ticks are counted on from the warn phase, so the grass returns at warn plus active
        // ticks.
        world.tick(CsBossScorchedTileBlock.ACTIVE_TICKS);
        assertTrue(world.state(pos).is(Blocks.SHORT_GRASS));

        // The updraft tile keeps its own block entity, which covered nothing here.
        world.set(pos, ModBlocks.CSBOSS_UPDRAFT);
        assertInstanceOf(CsBossUpdraftTileBlockEntity.class, world.level.getBlockEntity(pos));
        world.tick(CsBossUpdraftTileBlock.WARN_TICKS + CsBossUpdraftTileBlock.ACTIVE_TICKS);
        // With no covered state recorded, the updraft tile leaves air behind.
        assertTrue(world.state(pos).isAir());
    }

    @Test
    void mimicsLookLikeTheirTargetToNeighboursWhileSolid() {
        BlockWorld world = BlockWorld.start(gameDir).creative();
        BlockPos mimic = new BlockPos(0, 64, 0);
        BlockPos canopy = mimic.east();
        world.set(mimic.below(), Blocks.STONE);
        world.set(canopy.below(), Blocks.STONE);
        world.place(ModBlocks.CSBOSS_MIMIC, mimic);
        world.place(ModBlocks.MEGAPOLIS_CANOPY, canopy);
        // In its own form the mimic is nothing a canopy connects to.
        assertFalse(world.state(canopy).getValue(PipeBlock.WEST));

        // A creative player retargets it with a block item; neighbours then join it as that block.
        world.use(new ItemStack(ModBlocks.MEGAPOLIS_CANOPY), mimic, Direction.UP);
        assertTrue(world.state(canopy).getValue(PipeBlock.WEST));
        // The resolved state is the target block as it would stand here, so it carries its own
        // connection to the canopy east of it.
        assertTrue(((CsBossMimicBlockEntity) world.level.getBlockEntity(mimic)).getResolvedMimicState().getValue(PipeBlock.EAST));

        // Hidden in battle, it shows its own (passable) self again.
        ((CsBossMimicBlock) ModBlocks.CSBOSS_MIMIC).setBattleState(world.level, mimic, world.state(mimic), true);
        assertFalse(world.state(canopy).getValue(PipeBlock.WEST));
        assertTrue(world.state(mimic).getCollisionShape(world.level, mimic).isEmpty());

        world.use(ItemStack.EMPTY, mimic, Direction.UP);
        // Only the config payload is expected to be the first sent, since earlier uses in this
        // test send none.
        assertInstanceOf(OpenCsBossMimicConfigPayload.class, world.player.connection.sentPayloads().get(0));
    }
}

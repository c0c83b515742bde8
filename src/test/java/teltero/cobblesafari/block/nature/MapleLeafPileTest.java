/*
 * Tests maple leaf piles, a layered block. Its LAYERS value grows when a pile item or bone meal is
 * used on it. The pile slows only the horizontal movement of entities inside it and has no
 * collision of its own. In rain a random tick removes one layer, but never the last one. A pile
 * needs the block below it, breaking it drops one item per layer, and a deep pile reduces fall
 * damage. The fall helper feeds the server two movement packets so that the server's own landing
 * logic applies the damage.
 */
package teltero.cobblesafari.block.nature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class MapleLeafPileTest {
    @TempDir
    Path gameDir;

    @Test
    void pilesStackSlowWalkersDecayInRainAndGrowWithBoneMeal() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.RED_MAPLE_LEAF_PILE, pos);
        // Using a pile item on an existing pile adds one layer, going from 1 to 2.
        world.use(new ItemStack(ModBlocks.RED_MAPLE_LEAF_PILE), pos, Direction.UP);
        assertEquals(2, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        // Bone meal adds one more layer, bringing it to 3.
        world.use(new ItemStack(Items.BONE_MEAL), pos, Direction.UP);
        assertEquals(3, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        // Deep piles slow whoever stands in them, horizontally only; the piles have no collision.
        world.level.setBlockAndUpdate(pos, world.state(pos).setValue(MapleLeafPileBlock.LAYERS, 8));
        assertTrue(world.state(pos).getCollisionShape(world.level, pos).isEmpty());
        world.player.moveTo(0.5, 64, 0.5, 0, 0);
        // One tick with velocity (1, -0.5, 1) inside an 8-layer pile cuts x from 1 to 0.7 and
        // leaves y at -0.5.
        world.player.setDeltaMovement(1, -0.5, 1);
        world.tick(1);
        assertEquals(0.7, world.player.getDeltaMovement().x, 1e-6);
        assertEquals(-0.5, world.player.getDeltaMovement().y, 1e-9);

        // Rain takes a layer on a random tick, but never the last one.
        world.level.setWeatherParameters(0, 6000, true, false);
        // lowestRolls supplies the lowest possible random values, so any chance-based decay check
        // passes and the result is fixed.
        world.state(pos).randomTick(world.level, pos, BlockWorld.lowestRolls());
        assertEquals(7, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));
        world.level.setBlockAndUpdate(pos, world.state(pos).setValue(MapleLeafPileBlock.LAYERS, 1));
        // Even with the lowest rolls in rain, a single-layer pile keeps its layer.
        world.state(pos).randomTick(world.level, pos, BlockWorld.lowestRolls());
        assertEquals(1, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        // Losing its ground removes the pile.
        world.set(pos.below(), Blocks.AIR);
        assertTrue(world.state(pos).isAir());
    }

    @Test
    void aPileBrokenInSurvivalDropsAPileItemPerLayer() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.RED_MAPLE_LEAF_PILE, pos);
        // One placement plus four added uses makes five layers, so five pile items should drop.
        for (int i = 0; i < 4; i++) world.use(new ItemStack(ModBlocks.RED_MAPLE_LEAF_PILE), pos, Direction.UP);
        world.player.gameMode.destroyBlock(pos);
        // Drops are collected within two blocks and their counts summed, so several items in one
        // stack are still all counted.
        assertEquals(5, world.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream().map(ItemEntity::getItem)
                .filter(stack -> stack.is(ModBlocks.RED_MAPLE_LEAF_PILE.asItem())).mapToInt(ItemStack::getCount).sum());
    }

    @Test
    void aDeepPileSoftensALongFallOntoIt() {
        BlockWorld world = BlockWorld.start(gameDir);
        world.set(new BlockPos(0, 63, 0), Blocks.STONE);
        world.set(new BlockPos(5, 63, 0), Blocks.STONE);
        world.level.setBlockAndUpdate(new BlockPos(5, 64, 0), ModBlocks.RED_MAPLE_LEAF_PILE.defaultBlockState().setValue(MapleLeafPileBlock.LAYERS, 8));
        // Falling from y 74: 7 points onto stone, 5 onto the pile, which softens the fall to 0.8 of it.
        assertEquals(13.0F, fall(world, 0.5));
        assertEquals(15.0F, fall(world, 5.5));
    }

    /** The player's game drops it from y 74 and lands it at y 64; the health left. */
    private static float fall(BlockWorld world, double x) {
        // Health is reset to 20 on each call, so the two falls are measured independently.
        world.player.setHealth(20.0F);
        world.player.moveTo(x, 74, 0.5, 0, 0);
        // The first packet moves the player down to y 64.5 while still airborne, and the second
        // lands the player at y 64, where the server applies damage for the distance fallen.
        world.player.connection.handleMovePlayer(new ServerboundMovePlayerPacket(x, 64.5, 0.5, false));
        world.player.connection.handleMovePlayer(new ServerboundMovePlayerPacket(x, 64, 0.5, true));
        return world.player.getHealth();
    }
}

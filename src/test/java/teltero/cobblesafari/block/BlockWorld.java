/*
 * Builds a test world from a started server: its overworld and one player, joined either through
 * the host client or as a bare ServerPlayer placed in the player list. Tests then drive that
 * player through item use, placement and game mode changes, read and set blocks with neighbour
 * updates, and advance time tick by tick. lowestRolls supplies a RandomSource for calls that roll
 * chances.
 */
package teltero.cobblesafari.block;

import java.nio.file.Path;
import java.util.UUID;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import teltero.cobblesafari.TestServer;

/** A started server's overworld and a player in it, with the uses and breaks a player makes. */
public final class BlockWorld {
    /**
     * The server wrapper, kept so tests can run commands and write data pack files.
     */
    public final TestServer test;
    public final ServerLevel level;
    public final ServerPlayer player;

    private BlockWorld(TestServer test, boolean onClient) {
        this.test = test;
        this.level = test.server.overworld();
        if (onClient) {
            this.player = ExampleHost.joinClientPlayer(test.server, "Tester", false);
        } else {
            // Without the client the player is created directly and appended to the server's
            // player list by hand.
            this.player = new ServerPlayer(test.server, level, UUID.randomUUID(), "Tester");
            test.server.getPlayerList().getPlayers().add(player);
        }
        level.addFreshEntity(player);
        // The player stands at x 0.5, z 0.5, well above the y 64 floor the tests build on.
        player.moveTo(0.5, 100, 0.5, 0, 0);
    }

    public static BlockWorld start(Path gameDir) {
        return new BlockWorld(TestServer.start(gameDir), false);
    }

    /** As {@link #start}, with the player logged in playing on this process's client. */
    public static BlockWorld startOnClient(Path gameDir) {
        return new BlockWorld(TestServer.start(gameDir), true);
    }

    public BlockWorld creative() {
        // Creative mode is needed where a block only reacts to a creative player's use, such as
        // retargeting the mimic.
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        return this;
    }

    /** The player turns to look along {@code facing}. */
    public BlockWorld facing(Direction facing) {
        // Placement takes its facing from this yaw, so tests that check a placed facing set it
        // first.
        player.setYRot(facing.toYRot());
        return this;
    }

    /** Uses {@code stack} from the main hand on {@code face} of the block at {@code pos}. */
    public InteractionResult use(ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Hits the center of the chosen face: for UP on a block at (0, 63, 0) the center (0.5,
        // 63.5, 0.5) moves up 0.5 to (0.5, 64, 0.5).
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** Places the block item of {@code block} against the top of the block below {@code pos}. */
    public InteractionResult place(Block block, BlockPos pos) {
        // The block below must already exist for the click to land on it, which is why tests lay
        // stone first.
        return use(new ItemStack(block), pos.below(), Direction.UP);
    }

    public BlockState state(BlockPos pos) {
        return level.getBlockState(pos);
    }

    public void set(BlockPos pos, Block block) {
        // Updates neighbours and shapes, so blocks around pos react at once, as grounded and
        // connected blocks do in the tests.
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /** A random source whose every roll comes out lowest, so each chance succeeds. */
    public static RandomSource lowestRolls() {
        // Every numeric roll returns zero and nextBoolean returns false.
        return new RandomSource() {
            @Override public int nextInt() { return 0; }
            @Override public int nextInt(int bound) { return 0; }
            @Override public long nextLong() { return 0; }
            @Override public double nextDouble() { return 0; }
            @Override public float nextFloat() { return 0; }
            @Override public boolean nextBoolean() { return false; }
            @Override public double nextGaussian() { return 0; }
            // Seeding does nothing, so the rolls stay the same after any reseed.
            @Override public void setSeed(long seed) { }
        };
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each pass runs one full server tick, so scheduled and block entity ticks advance as
            // in play.
            test.server.tickServer();
        }
    }
}

/*
 * Implements a haunted variant of the Cobblemon monitor. The static tryHaunt check turns a plain
 * monitor into this block, with a visual lightning strike, when a lit candle sits on top at night
 * and a configured chance succeeds. Using the block by hand on the server reverts it to a damaged
 * monitor, puts out smoke and the monitor-break sound, and spawns a level 20 Rotom in front of its
 * screen. Each conversion carries the FACING value across, so the screen keeps pointing the same
 * way.
 */
package teltero.cobblesafari.block.misc;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonBlocks;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.block.entity.FossilMultiblockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HauntedMonitorBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<HauntedMonitorBlock> CODEC = simpleCodec(HauntedMonitorBlock::new);

    /**
     * The night window is inclusive at both ends and is measured in ticks within one DAY_LENGTH
     * cycle, after isNight has reduced the time with floorMod.
     */
    private static final long NIGHT_START = 14000L;
    private static final long NIGHT_END = 21983L;
    private static final long DAY_LENGTH = 24000L;

    private static final int ROTOM_LEVEL = 20;
    private static final int SMOKE_COUNT = 10;

    public HauntedMonitorBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Borrows the damaged monitor's shape at the same facing, so the outline does not change
        // when release swaps this block for that one.
        return damagedMonitor(state).getShape(level, pos, context);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block gives the ordinary monitor item, not a haunted one.
        return new ItemStack(CobblemonItems.MONITOR);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Only the server releases the Rotom and fires the advancement; the client just reports
        // success so the hand swing shows.
        if (level instanceof ServerLevel serverLevel) {
            release(state, serverLevel, pos);
            if (player instanceof ServerPlayer serverPlayer) {
                ModCriteria.HAUNTED_MONITOR_FREED.trigger(serverPlayer);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void release(BlockState state, ServerLevel level, BlockPos pos) {
        // Placement stores the player's looking direction, so the screen faces back toward the
        // placer. For example, with FACING NORTH the screen is SOUTH (stepZ 1), and the smoke
        // appears at z plus 1.1, just outside that face.
        Direction screen = state.getValue(FACING).getOpposite();

        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                pos.getX() + 0.5 + screen.getStepX() * 0.6,
                pos.getY() + 0.7,
                pos.getZ() + 0.5 + screen.getStepZ() * 0.6,
                SMOKE_COUNT, 0.2, 0.2, 0.2, 0.05);

        level.playSound(null, pos, CobblemonSounds.MONITOR_BREAK, SoundSource.BLOCKS, 1.0f, 1.0f);
        // The block is replaced before the Rotom spawns, so the block is now a damaged monitor and
        // a second use cannot release again.
        level.setBlockAndUpdate(pos, damagedMonitor(state));
        spawnRotom(level, pos, screen);
    }

    private static void spawnRotom(ServerLevel level, BlockPos pos, Direction screen) {
        RandomSource random = level.getRandom();
        // Math.max(1, ...) keeps nextInt from getting zero or a negative bound, which would throw.
        // A rate of N gives a 1-in-N roll, and a rate of 1 or less always succeeds.
        boolean alpha = random.nextInt(Math.max(1, Cobblemon.INSTANCE.getConfig().getMonitorAlphaRate())) == 0;
        boolean shiny = random.nextInt(Math.max(1, Cobblemon.INSTANCE.getConfig().getMonitorShinyRate())) == 0;

        // Builds a property string such as "rotom lvl=20 alpha=false shiny=true" and parses it
        // into an entity that is not yet placed in the level.
        PokemonEntity rotom = PokemonProperties.Companion
                .parse("rotom lvl=" + ROTOM_LEVEL + " alpha=" + alpha + " shiny=" + shiny)
                .createEntity(level);

        Vec3 spot = findSpawnSpot(level, rotom, pos, screen);
        // The yaw from the screen direction makes the Rotom face outward, away from the monitor.
        rotom.moveTo(spot.x, spot.y, spot.z, screen.toYRot(), 0f);
        level.addFreshEntity(rotom);
    }

    private static Vec3 findSpawnSpot(ServerLevel level, PokemonEntity rotom, BlockPos pos, Direction screen) {
        // Tries one block ahead, then two, checking level, one up and one down at each distance.
        // It returns the first spot where the Rotom's standing bounding box hits no suffocating
        // block.
        for (int distance = 1; distance <= 2; distance++) {
            BlockPos ahead = pos.relative(screen, distance);
            for (int dy : new int[]{0, 1, -1}) {
                Vec3 spot = Vec3.atBottomCenterOf(ahead.above(dy));
                if (!level.collidesWithSuffocatingBlock(rotom,
                        rotom.getDimensions(Pose.STANDING).makeBoundingBox(spot))) {
                    return spot;
                }
            }
        }
        // If every candidate is blocked, it falls back to the block directly in front, even though
        // that spot may be obstructed.
        return Vec3.atBottomCenterOf(pos.relative(screen));
    }

    /**
     * If a lit candle sits on top of a standalone Cobblemon monitor at night and the
     * monitor shows no Porygon screen, there is a configurable chance that a visual
     * lightning bolt strikes it and turns it into a haunted monitor.
     */
    public static void tryHaunt(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The cheap block-state and time checks run first, before the block entity lookup and the
        // random roll.
        if (!hasLitCandleOnTop(level, pos) || !isNight(level)) {
            return;
        }

        if (!(level.getBlockEntity(pos) instanceof FossilMultiblockEntity monitor)) {
            return;
        }
        // A monitor attached to a fossil multiblock structure is never haunted; only a standalone
        // monitor qualifies.
        if (monitor.getMultiblockStructure() != null) {
            return;
        }

        MonitorBlock.MonitorScreen screen = state.getValue(MonitorBlock.Companion.getSCREEN());
        if (screen == MonitorBlock.MonitorScreen.PORYGON_GRID
                || screen == MonitorBlock.MonitorScreen.PORYGON_GLITCHING) {
            return;
        }

        // nextDouble is in [0, 1), so a chance of 0 never strikes, a chance of 1 or more always
        // strikes, and 0.05 strikes about 5% of the time.
        if (random.nextDouble() >= MiscConfig.getHauntedMonitorStrikeChance()) {
            return;
        }

        // The visual-only bolt sits at the candle's position, so it strikes without causing damage
        // or fire.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.setVisualOnly(true);
            bolt.moveTo(Vec3.atBottomCenterOf(pos.above()));
            level.addFreshEntity(bolt);
        }

        level.setBlockAndUpdate(pos, ModBlocks.HAUNTED_MONITOR.defaultBlockState()
                .setValue(FACING, state.getValue(FACING)));
    }

    private static boolean hasLitCandleOnTop(Level level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        // The hasProperty check guards getValue against a block tagged as a candle that has no LIT
        // property, which would throw.
        return above.is(BlockTags.CANDLES)
                && above.hasProperty(CandleBlock.LIT)
                && above.getValue(CandleBlock.LIT);
    }

    private static boolean isNight(Level level) {
        // A dimension with a fixed time uses that value instead of its day time. floorMod keeps
        // the result in 0 to 23999 even for negative times; for example, 38000 becomes 14000,
        // which counts as night.
        long time = Math.floorMod(
                level.dimensionType().fixedTime().orElse(level.getDayTime()),
                DAY_LENGTH);
        return time >= NIGHT_START && time <= NIGHT_END;
    }

    private static BlockState damagedMonitor(BlockState state) {
        return CobblemonBlocks.DAMAGED_MONITOR.defaultBlockState()
                .setValue(FACING, state.getValue(FACING));
    }
}

// Stand-in for Minecraft's ServerLevel: a dimension as the server holds it. Each tick advances time, runs the due
// scheduled ticks, the random ticks (at the game's default rate), the block entities' tickers, and the blocks'
// reaction to the entities standing in them and on them; then it ticks its entities, the riders through their vehicles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements net.minecraft.world.level.WorldGenLevel {
    /** Random ticks per 16x16x16 section per game tick, as the game rule randomTickSpeed defaults to. */
    public static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final net.minecraft.world.level.StructureManager structureManager = new net.minecraft.world.level.StructureManager();
    private BlockPos spawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, net.minecraft.world.level.dimension.DimensionType.OVERWORLD);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, net.minecraft.world.level.dimension.DimensionType dimensionType) {
        super(dimension, false, dimensionType);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    /** The server's scoreboard, shared by its levels. */
    public net.minecraft.world.scores.Scoreboard getScoreboard() { return server.getScoreboard(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    /** The chunk column, loaded if it was not. */
    public net.minecraft.world.level.chunk.LevelChunk getChunk(int x, int z) {
        return (net.minecraft.world.level.chunk.LevelChunk) chunkSource.getChunk(x, z, net.minecraft.world.level.chunk.status.ChunkStatus.FULL, true);
    }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    public net.minecraft.world.level.StructureManager structureManager() { return structureManager; }
    @Override public net.minecraft.core.RegistryAccess registryAccess() { return server.registryAccess(); }
    public BlockPos getSharedSpawnPos() { return spawnPos; }
    /**
     * The angle is dropped, whereas the game stores it with the spawn position.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) { this.spawnPos = pos.immutable(); }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // Only raining is kept; the clear time, rain time and thundering are ignored, unlike the
        // game.
        this.raining = raining;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy,
                                                         double dz, double speed) {
        // Nothing is sent and 0 is returned, whereas the game sends the particles to nearby
        // players and returns how many it reached.
        return 0;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    public void tick() {
        gameTime++;
        dayTime++;
        blockTicks.tick((pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        // Due fluid ticks are taken off the schedule but do nothing, whereas the game ticks the
        // fluid there.
        fluidTicks.tick((pos, fluid) -> {
        });
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(blocks.entrySet())) {
            if (entry.getValue().isRandomlyTicking() && random.nextInt(16 * 16 * 16) < RANDOM_TICK_SPEED
                    && getBlockState(entry.getKey()) == entry.getValue()) {
                entry.getValue().randomTick(this, entry.getKey(), random);
            }
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved()) tickBlockEntity(blockEntity);
        }
        for (Entity entity : new ArrayList<>(entities)) {
            BlockPos pos = entity.blockPosition();
            // Only the block at the entity's position is told, whereas the game calls entityInside
            // for each block its box overlaps.
            getBlockState(pos).entityInside(this, pos, entity);
            // What Entity.move does for an entity on the ground that is not sneaking.
            if (entity.onGround() && !entity.isShiftKeyDown() && entity.level() == this) {
                BlockPos on = entity.getOnPos();
                BlockState below = getBlockState(on);
                below.getBlock().stepOn(this, on, below, entity);
            }
        }
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.tick();
                for (Entity passenger : entity.getPassengers()) {
                    tickPassenger(entity, passenger);
                }
            }
        }
        forgetRemovedEntities();
    }

    /** A rider that is gone or has got off stops riding; otherwise it ticks and its vehicle seats it. */
    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            passenger.stopRiding();
            return;
        }
        passenger.rideTick();
        for (Entity next : passenger.getPassengers()) {
            tickPassenger(passenger, next);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) state.getTicker(this, blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }
}

// Stand-in for Minecraft's Level: one dimension of the world. Holds its block states, block entities, entities and
// scheduled ticks, and runs the game's block-update rules (placement and removal hooks, block entities, neighbour and
// shape updates, redstone reads). No lighting, physics or world generation.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.LevelTicks;
import org.jetbrains.annotations.Nullable;
import java.util.LinkedHashMap;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final DimensionType dimensionType;
    private final DamageSources damageSources = new DamageSources();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    private Difficulty difficulty = Difficulty.NORMAL;
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>(this::getGameTime);
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>(this::getGameTime);

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, DimensionType.OVERWORLD);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, DimensionType dimensionType) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.dimensionType = dimensionType;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public DamageSources damageSources() { return damageSources; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }

    /** Day while the sun is up: from dawn (tick 0 of the day, and just before it) to dusk. */
    public boolean isDay() {
        // Goes by the time of day alone; Minecraft's Level calls it day while sky darkness is low,
        // and rain and thunder raise that darkness.
        if (dimensionType.hasFixedTime()) return false;
        long time = Math.floorMod(dayTime, 24000L);
        return time < 12542L || time >= 23460L;
    }

    public boolean isNight() { return !dimensionType.hasFixedTime() && !isDay(); }
    public boolean isRaining() { return raining; }

    /** Rain reaches a position that sees the sky. */
    public boolean isRainingAt(BlockPos pos) { return raining && canSeeSky(pos); }

    /** No block but air stands above {@code pos} in its column. */
    public boolean canSeeSky(BlockPos pos) {
        // Any stored block at or above pos in the column hides the sky, glass and the block at pos
        // included; Minecraft's check reads full sky light instead, and its isRainingAt also asks
        // the biome.
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() >= pos.getY() && !entry.getValue().isAir()) {
                return false;
            }
        }
        return true;
    }

    // --- Blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test) { return test.test(getBlockState(pos)); }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        // Returns true when a hook has put another state here; Minecraft's setBlock returns false
        // once the block itself was replaced, comparing blocks rather than exact states.
        if (getBlockState(pos) != state) {
            // onRemove replaced the block again; that change ran its own updates.
            return true;
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null || !existing.getType().isValid(state)) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }
        if (getBlockState(pos) != state) return true;
        // sendBlockUpdated and comparator updates are never called here; Minecraft's setBlock runs
        // them when the flags and the block's output signal call for them.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            old.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            state.updateNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            state.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Plays the break event for fire as well; Minecraft's skips it for fire and sends a
        // block-destroy game event after a removal.
        levelEvent(2001, pos, Block.getId(state));
        if (drop) {
            Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells the six neighbours of {@code pos} that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        // Calls each neighbour at once, nesting deeper along a chain; Minecraft queues these
        // updates and caps how long a chain grows.
        for (Direction direction : NEIGHBOUR_ORDER) {
            neighborChanged(pos.relative(direction), changed, pos);
        }
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block changed, Direction skip) {
        for (Direction direction : NEIGHBOUR_ORDER) {
            if (direction != skip) neighborChanged(pos.relative(direction), changed, pos);
        }
    }

    private static final Direction[] NEIGHBOUR_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public void neighborChanged(BlockPos pos, Block changed, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, changed, fromPos, false);
    }

    @Override
    public void neighborShapeChanged(Direction direction, BlockState neighborState, BlockPos pos, BlockPos neighborPos, int flags,
                                     int recursionLeft) {
        BlockState state = getBlockState(pos);
        BlockState updated = state.updateShape(direction, neighborState, this, pos, neighborPos);
        Block.updateOrDestroy(state, updated, this, pos, flags, recursionLeft);
    }

    // --- Block entities ---

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Only looks up what was stored; Minecraft's level creates a missing block entity on
        // request when the block there has one.
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        // Stores it whatever block stands there; Minecraft's chunk keeps a block entity only where
        // the block has one.
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    /** The clients get the block and its block entity's update tag with the server's next send of what changed (ChunkMap). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Does nothing here; Minecraft's marks the chunk as changed so that it gets saved.
     */
    public void blockEntityChanged(BlockPos pos) {
    }

    // --- Ticks ---

    @Override public LevelTickAccess<Block> getBlockTicks() { return blockTicks; }
    @Override public LevelTickAccess<Fluid> getFluidTicks() { return fluidTicks; }

    // --- Entities ---

    public boolean addFreshEntity(Entity entity) {
        // Turns away only this same object; Minecraft's server level also refuses another entity
        // whose UUID is in use.
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entities) {
            // Removed entities still match until forgetRemovedEntities runs; Minecraft's lookups
            // drop them on removal.
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                out.add(type.cast(entity));
            }
        }
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Whether a block the entity cannot stand inside (a full solid block) meets the box. */
    public boolean collidesWithSuffocatingBlock(@Nullable Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            BlockState state = getBlockState(pos);
            if (state.isSuffocating(this, pos)) {
                for (AABB part : state.getCollisionShape(this, pos).toAabbs()) {
                    if (part.move(pos).intersects(box)) return true;
                }
            }
        }
        return false;
    }

    // --- Effects the clients would see or hear; nothing is drawn or played here. ---

    @Override
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
    }

    /** Sends an entity's status event to the clients tracking it, which play it out. */
    public void broadcastEntityEvent(Entity entity, byte id) {
    }

    public void createFireworks(double x, double y, double z, double dx, double dy, double dz, List<FireworkExplosion> explosions) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }



    /** The first Y above the column's top block of that kind; the bottom of the world over an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMinBuildHeight();
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos pos = block.getKey();
            if (pos.getX() == x && pos.getZ() == z && pos.getY() >= top && counts(type, block.getValue(), pos)) {
                top = pos.getY() + 1;
            }
        }
        return top;
    }

    private boolean counts(Heightmap.Types type, BlockState state, BlockPos pos) {
        // Every type but WORLD_SURFACE counts blocks with a collision shape; Minecraft's differ,
        // for instance motion blocking also counts water.
        return type == Heightmap.Types.WORLD_SURFACE || !state.getCollisionShape(this, pos).isEmpty();
    }

    /** Per column of the chunk (z × 16 + x), the Y of its top block of that kind; one below the bottom when there is none. */
    public int[] columnTops(ChunkPos chunk, Heightmap.Types type) {
        int[] tops = new int[256];
        java.util.Arrays.fill(tops, getMinBuildHeight() - 1);
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos pos = block.getKey();
            int column = (pos.getZ() & 15) << 4 | (pos.getX() & 15);
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z && pos.getY() > tops[column] && counts(type, block.getValue(), pos)) {
                tops[column] = pos.getY();
            }
        }
        return tops;
    }

    /** The blocks within {@code radius} chunks of {@code center}, a square of chunks, by chunk. */
    public Map<ChunkPos, Map<BlockPos, BlockState>> blocksByChunk(ChunkPos center, int radius) {
        Map<ChunkPos, Map<BlockPos, BlockState>> out = new HashMap<>();
        blocks.forEach((pos, state) -> {
            int x = pos.getX() >> 4, z = pos.getZ() >> 4;
            if (Math.abs(x - center.x) <= radius && Math.abs(z - center.z) <= radius) {
                out.computeIfAbsent(new ChunkPos(x, z), chunk -> new HashMap<>()).put(pos, state);
            }
        });
        return out;
    }

    /** The block entities in the chunk column. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        blockEntities.forEach((pos, blockEntity) -> {
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z) out.put(pos, blockEntity);
        });
        return out;
    }


    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && !entity.isRemoved()) return entity;
        }
        return null;
    }

    /** Drops removed entities for good. */
    protected void forgetRemovedEntities() {
        entities.removeIf(Entity::isRemoved);
    }

    /** The entities other than {@code except} whose boxes meet {@code box} and pass {@code filter}. */
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) out.add(entity);
        }
        return out;
    }

    /** The nearest live, non-spectating player within {@code range} of the entity, or null. */
    @Nullable
    public Player getNearestPlayer(Entity from, double range) {
        Player nearest = null;
        // A negative range squares to a positive limit here; Minecraft's treats it as no limit and
        // needs a distance strictly below the range.
        double best = range * range;
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player && player.isAlive() && !player.isSpectator() && player.distanceToSqr(from) <= best) {
                best = player.distanceToSqr(from);
                nearest = player;
            }
        }
        return nearest;
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }
}

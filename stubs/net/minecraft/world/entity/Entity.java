// Stand-in for Minecraft's Entity: a thing in a level, with its id, type, position, motion, rotation, bounding box,
// tick count, synced data, riding links, fire, removal and save data. It moves only where code puts it: no physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private final java.util.Set<String> tags = new java.util.HashSet<>();
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    /** Where the entity was before its last move. */
    public double xOld;
    public double yOld;
    public double zOld;
    public int tickCount;
    public boolean noPhysics;
    /** Set when the server changed the motion, so it is sent to the entity's client. */
    private boolean glowingTag;
    public boolean hurtMarked;
    /** Set when the entity's motion changed other than by its own movement, so the client hears of it. */
    public boolean hasImpulse;
    public float fallDistance;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Entity vehicle;
    @Nullable private RemovalReason removalReason;
    private boolean noGravity;
    private boolean invisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private byte sharedFlags;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public RandomSource getRandom() { return random; }
    /**
     * This is always the type's description, since there are no custom names here; Minecraft's
     * getName shows a custom name when one is set.
     */
    public net.minecraft.network.chat.Component getName() { return type.getDescription(); }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public void setId(int id) { this.id = id; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public SynchedEntityData getEntityData() { return entityData; }

    // Position, rotation, motion and size.

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + dimensions.eyeHeight(); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockY() { return Mth.floor(position.y); }
    public int getBlockZ() { return Mth.floor(position.z); }

    public void setPos(double x, double y, double z) {
        // Every setPos shifts xOld, yOld and zOld to the prior position; Minecraft's setPos leaves
        // them alone.
        this.xOld = position.x;
        this.yOld = position.y;
        this.zOld = position.z;
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.makeBoundingBox(position);
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity without interpolation: the previous position and rotation become the new ones. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xOld = x;
        this.yOld = y;
        this.zOld = z;
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float horizontal = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * horizontal, -Mth.sin(pitch), Mth.cos(yaw) * horizontal);
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    /** Moves by {@code motion}; nothing in the way stops it (no collisions here). */
    public void move(MoverType type, Vec3 motion) {
        // Neither onGround nor fallDistance changes and checkFallDamage is never called, unlike
        // Minecraft's move.
        setPos(position.add(motion));
    }

    public EntityDimensions getDimensions(Pose pose) { return dimensions; }
    public AABB getBoundingBox() { return bb; }
    /** The box a client culls the entity's rendering by. */
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    /** The height {@code scale} of the way up the entity's box. */
    public double getY(double scale) { return position.y + dimensions.height() * scale; }

    /** How much it falls each tick it moves by its own motion; none unless gravity works on it. */
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    // Ticking.

    public void tick() {
        baseTick();
    }

    /** What every entity does each tick before its own logic: remember the last position and rotation, count the tick, burn down fire. */
    public void baseTick() {
        this.xo = position.x;
        this.yo = position.y;
        this.zo = position.z;
        this.yRotO = yRot;
        this.xRotO = xRot;
        // Fire only counts down here; Minecraft's baseTick also burns the entity every 20 ticks
        // and puts the fire out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
        tickCount++;
    }

    // Flags.

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /** A removed or invulnerable entity takes no damage of any kind here. */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || isInvulnerable(); }
    public boolean isAttackable() { return true; }
    /** The glowing outline the game draws (in the entity's team colour). */
    public boolean hasGlowingTag() { return glowingTag; }
    public void setGlowingTag(boolean glowing) { this.glowingTag = glowing; }
    /** The name the scoreboard knows the entity by: its UUID (a player's own name). */
    public String getScoreboardName() { return uuid.toString(); }
    /**
     * This reads the fluid at the feet block on each call; Minecraft uses a flag that is updated
     * each tick from the fluid in the whole box.
     */
    public boolean isInWater() { return Fluids.WATER.isSame(level.getFluidState(blockPosition()).getType()); }

    /** Standing on a block; with no physics, only whoever places the entity lands it. */
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** The block under the feet, which the entity steps on while on the ground. */
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }

    public java.util.Set<String> getTags() { return java.util.Collections.unmodifiableSet(tags); }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    /** Turns to face {@code target} from the feet or the eyes. */
    public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
        double fromY = anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? getEyeY() : position.y;
        double dx = target.x - position.x;
        double dy = target.y - fromY;
        double dz = target.z - position.z;
        setXRot(Mth.wrapDegrees((float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * Mth.RAD_TO_DEG)));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F));
    }

    public boolean isInWaterOrRain() {
        // Any fluid counts here, lava too, unlike Minecraft, which checks for water, rain and
        // bubble columns.
        return level.getFluidState(blockPosition()).getType() != Fluids.EMPTY || level.isRainingAt(blockPosition());
    }

    public void gameEvent(Holder<GameEvent> event) {
        level.gameEvent(this, event, blockPosition());
    }
    /** Sneaking. */
    /** Flag 7: fall flying. */
    protected boolean getSharedFlag(int flag) { return (sharedFlags & 1 << flag) != 0; }
    /**
     * This is a plain byte here, not synced data. isShiftKeyDown and isInvisible keep their own
     * fields, while in Minecraft flags 1 and 5 of the synced byte back them.
     */
    protected void setSharedFlag(int flag, boolean set) { sharedFlags = (byte) (set ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag)); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isIgnoringBlockTriggers() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    /** Whether other entities stand on it or bump into it like a block (boats). */
    public boolean canBeCollidedWith() { return false; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { setRemainingFireTicks(0); }

    public void resetFallDistance() { this.fallDistance = 0.0F; }

    /**
     * Called as the entity moves vertically by {@code y}: landing on {@code state} at {@code pos}, it falls on that block
     * with the distance it fell; in the air, a move down adds to that distance.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0F) state.getBlock().fallOn(level, state, pos, this, fallDistance);
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    public net.minecraft.world.damagesource.DamageSources damageSources() { return level.damageSources(); }

    /** Hurts the entity for a fall; plain entities take none. True when it was hurt. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Minecraft's base version also passes the fall on to each passenger; here riders take
        // nothing.
        return false;
    }

    /** A player uses this entity with {@code hand} (right-click). */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** A player's box touched this entity. */
    public void playerTouch(Player player) {
    }

    /** A status event the server sent to the clients that track the entity (a client plays it out). */
    public void handleEntityEvent(byte id) {
    }

    /** Drops {@code stack} where the entity is, as an item entity; none for an empty stack. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty()) return null;
        // This also runs on a client and sets no pickup delay; Minecraft returns null on the
        // client and gives the item its default delay.
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    // Removal.

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Takes the entity out of its level; its riders get off and it gets off its vehicle. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        // Every reason dismounts here. Minecraft keeps the vehicle link unless the reason is
        // KILLED or DISCARDED, and it also notifies the level.
        stopRiding();
        ejectPassengers();
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    // Riding.

    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    @Nullable public Entity getVehicle() { return vehicle; }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    /** Gets on {@code vehicle}; unless forced, only when the vehicle takes this passenger. */
    public boolean startRiding(Entity vehicle, boolean force) {
        // Riding an entity that already rides this one, directly or further down the chain, is not
        // refused here, as it is in Minecraft.
        if (vehicle == this.vehicle || vehicle == this || vehicle.isRemoved() || isRemoved()) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        removeVehicle();
    }

    /** Leaves the vehicle without being placed anywhere; living entities override stopRiding to dismount properly. */
    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (int i = passengers.size() - 1; i >= 0; i--) {
            passengers.get(i).stopRiding();
        }
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    /** The passenger's tick while riding: its own tick, then its vehicle puts it in its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void positionRider(Entity passenger) {
        if (!passengers.contains(passenger)) return;
        Vec3 seat = getPassengerRidingPosition(passenger);
        Vec3 attach = passenger.getVehicleAttachmentPoint(this);
        passenger.setPos(seat.x - attach.x, seat.y - attach.y, seat.z - attach.z);
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position.add(getPassengerAttachmentPoint(passenger, dimensions, 1.0F));
    }

    /** Where on this vehicle a passenger sits, from the vehicle's feet: on top of it. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    /** Which point of this entity rests on a vehicle's seat, from this entity's feet. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return Vec3.ZERO;
    }

    /** Where a passenger is put when it gets off: on top of the vehicle. */
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), bb.maxY, getZ());
    }

    // Saving.

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("Invulnerable", invulnerable);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (invisible) tag.putBoolean("Invisible", true);
        // Scoreboard tags, OnGround, FallDistance and the glowing flag are not written, so they
        // are lost on save and load, unlike in Minecraft.
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (pos.size() == 3) moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), 0.0F, 0.0F);
        // Motion is kept as saved; Minecraft's load zeroes any axis whose size is over 10.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (rotation.size() == 2) {
            setYRot((float) rotation.getDouble(0));
            setXRot((float) rotation.getDouble(1));
            yRotO = getYRot();
            xRotO = getXRot();
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        remainingFireTicks = tag.getShort("Fire");
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        invisible = tag.getBoolean("Invisible");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", pos=" + position + (isRemoved() ? ", removed=" + removalReason : "") + "]";
    }
}

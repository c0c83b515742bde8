// Stand-in for Minecraft's LivingEntity: an entity with attributes, health, body and head yaw, equipment and
// status effects, which act and run out as it ticks, and the item it is using over time (eating, drawing a bow);
// it moves by its motion each tick, and takes damage for a fall when it lands. It gets off a vehicle where
// the vehicle says; it does not walk, collide or fight (no AI, no physics).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected int fallFlyTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    /** The attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    /** Gives back health, up to the maximum; the dead get none. */
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        updatingUsingItem();
        aiStep();
    }

    /** The entity's own moving: by its motion. */
    public void aiStep() {
        move(MoverType.SELF, getDeltaMovement());
    }

    /** Whether fluids push it and slow it. */
    protected boolean isAffectedByFluids() {
        return true;
    }

    /** Pushes an entity it touches; nothing touches here. */
    protected void doPush(Entity entity) {
    }

    /**
     * The game gives the generic hurt and death sounds; this stub gives none.
     */
    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected void tickEffects() {
        // An ended effect is just dropped; the game also posts NeoForge's expiry event and runs
        // the removal hook.
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.get(instance.getEffect()) == instance) {
                activeEffects.remove(instance.getEffect());
            }
        }
    }

    /**
     * Gives the effect; one already there gives way only to a stronger one, or to as strong a one lasting longer.
     * True when the entity now has the new instance.
     */
    public boolean addEffect(MobEffectInstance instance) {
        // No applicable or added event and no check that the entity can take the effect; the game
        // can also keep a refused weaker effect hidden.
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current != null && (instance.getAmplifier() < current.getAmplifier()
                || instance.getAmplifier() == current.getAmplifier() && instance.getDuration() <= current.getDuration())) {
            return false;
        }
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    /**
     * Takes the damage off its health, once NeoForge's incoming-damage event lets it through; an invulnerable or dead
     * entity takes none. Brought to 0 with no totem to save it, it dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability ticks, armour, resistance, shield blocking or knockback apply, and
        // NeoForge's later damage events are not posted.
        if (isInvulnerable() || isDeadOrDying() || amount <= 0) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        health = Math.max(0.0F, health - incoming.getAmount());
        if (health <= 0.0F && !checkTotemDeathProtection(source)) {
            die(source);
        }
        return true;
    }

    /** A fall hurts a point for each block past the first three, times {@code multiplier}. True when it hurt. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The game also subtracts for jump boost and posts NeoForge's fall event.
        int damage = net.minecraft.util.Mth.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    /** Whether a totem held in a hand saves the entity; the stand-in's items hold no totem of undying. */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        return false;
    }

    /** NeoForge's death event comes first; cancelled, the entity does not die (whoever cancels heals it). */
    public void die(DamageSource source) {
        // Posting the event is all that happens, cancelled or not: no drops and no removal, unlike
        // the game.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    /** Holding up an item that blocks, for at least 5 ticks. */
    public boolean isBlocking() {
        return isUsingItem() && useItem.getItem().getUseAnimation(useItem) == net.minecraft.world.item.UseAnim.BLOCK
                && useItem.getUseDuration(this) - useItemRemaining >= 5;
    }

    /** A blocking entity stops damage coming from in front of it. */
    public boolean isDamageSourceBlocked(DamageSource source) {
        Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        if (!isBlocking() || from == null) return false;
        // The game looks along the head's yaw and lets shield-bypassing damage through; this uses
        // the body yaw.
        double yaw = Math.toRadians(getYRot());
        net.minecraft.world.phys.Vec3 view = new net.minecraft.world.phys.Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        net.minecraft.world.phys.Vec3 toThis = new net.minecraft.world.phys.Vec3(getX() - from.getX(), 0.0, getZ() - from.getZ()).normalize();
        return toThis.dot(view) < 0.0;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /** Starts using the item in {@code hand} for its use duration; the hand's stack is the one used. */
    public void startUsingItem(InteractionHand hand) {
        // NeoForge's Start event, which can cancel the use or change its length, is not posted.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        usedHand = hand;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    /** Gliding on an elytra (shared flag 7). */
    public boolean isFallFlying() { return getSharedFlag(7); }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    /**
     * A tick of use: the item ticks, and when its time runs out it is finished (on the server), unless it acts on
     * release; swapping the stack out of the hand stops the use.
     */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        // Compared by reference: a copy of the same item stops the use, where the game carries on
        // with the new stack.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !level().isClientSide && !useItem.useOnRelease()) {
            completeUsingItem();
        }
    }

    /** The use ran its full time: the item does its work, NeoForge's Finish event follows, and the hand gets what is left. */
    protected void completeUsingItem() {
        ItemStack before = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, before, useItemRemaining, result);
        NeoForge.EVENT_BUS.post(event);
        if (event.getResultStack() != useItem) setItemInHand(usedHand, event.getResultStack());
        stopUsingItem();
    }

    /** The user lets go of use before (or after) its time: the item hears how much was left. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    /** Eats {@code stack}: one of it is used up. */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        stack.consume(1, this);
        return stack;
    }

    /** Gets off and stands where the vehicle puts its passengers. */
    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle != null && vehicle != getVehicle()) {
            Vec3 at = vehicle.getDismountLocationForPassenger(this);
            setPos(at.x, at.y, at.z);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved; the game also saves effects and attributes.
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}

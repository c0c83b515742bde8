// Stand-in for Minecraft's Player: a living entity with a name, food, abilities, an inventory and item cooldowns, which
// run down and tick the items it carries as it ticks.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

/**
 * Ticking never changes the food data here, and aiStep skips LivingEntity's, so the player never
 * moves by itself; in Minecraft, Player ticks its food on the server and calls the living step.
 */
public abstract class Player extends LivingEntity {
    /** The skin layers the player shows, a bit each. */
    protected static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION = SynchedEntityData.defineId(Player.class, EntityDataSerializers.BYTE);
    private final String name;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PLAYER_MODE_CUSTOMISATION, (byte) 0);
    }

    /**
     * A new profile is built on each call in this stub; Minecraft returns the profile the player
     * was created with.
     */
    public GameProfile getGameProfile() { return new GameProfile(getUUID(), name); }

    /** Opens the elytra. */
    public void startFallFlying() { setSharedFlag(7, true); }
    public void stopFallFlying() { setSharedFlag(7, false); }

    /**
     * Opens the elytra if it can: in the air, not gliding yet, out of water, not levitating, and wearing a chest piece that
     * flies. True when it opened.
     */
    public boolean tryToStartFallFlying() {
        if (!onGround() && !isFallFlying() && !isInWater() && !hasEffect(MobEffects.LEVITATION)
                && getItemBySlot(EquipmentSlot.CHEST).canElytraFly(this)) {
            startFallFlying();
            return true;
        }
        return false;
    }

    /** A player's tick: its item cooldowns run down, then each item it carries, wears or holds ticks in its slot. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.getItem(slot).inventoryTick(level(), this, slot, false);
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            getItemBySlot(slot).inventoryTick(level(), this, slot.ordinal(), slot == EquipmentSlot.MAINHAND);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    /** A player's motion comes from its client, not from the server's tick; a living player touches what is around it. */
    @Override
    public void aiStep() {
        if (getHealth() > 0.0F && !isSpectator()) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) {
                entity.playerTouch(this);
            }
        }
    }

    /** A riding player gets off when it wants to: on the server, as it ticks on its vehicle. */
    @Override
    public void rideTick() {
        if (!level().isClientSide && wantsToStopRiding() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }

    /** Sneaking asks to get off. */
    protected boolean wantsToStopRiding() { return isShiftKeyDown(); }

    /** The player uses {@code entity} with {@code hand}, as the server does on the client's interact packet. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Only the entity's own interact runs here; when that does not take the use, Minecraft
        // also tries the held item on a living target.
        return isSpectator() ? InteractionResult.PASS : entity.interact(this, hand);
    }

    /** Sneaking turns a use into the secondary one (place on a block instead of opening it). */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    public String getScoreboardName() { return name; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return abilities.instabuild; }

    /** Whether the player may eat now: hungry, or the food is always edible, or nothing can hurt them. */
    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        awardStat(Stats.ITEM_USED.get(stack.getItem()));
        return super.eat(level, stack, food);
    }

    /** A chat line, or the action-bar text when {@code overlay}; only the server's players are shown anything. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    public void awardStat(ResourceLocation stat) { awardStat(Stats.CUSTOM.get(stat)); }
}

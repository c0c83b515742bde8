/*
 * Defines a villager-shaped mob whose only added state is the name of its skin texture. The name
 * is held in synced entity data, so clients see it without more work, and it is written to and
 * read from the entity's saved tag under its own key. Loading keeps the current name when the
 * saved one is missing or blank.
 */
package teltero.cobblesafari.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * The hiker: a villager-shaped NPC. Its skin is one of the CS trader textures, named by
 * {@link #getTextureFile()}; the name is synced to clients and saved with the entity.
 */
public class HikerEntity extends PathfinderMob {

    public static final String DEFAULT_TEXTURE = "hiker";
    private static final String KEY_TEXTURE = "TextureFile";

    /**
     * Synced to clients so the renderer can pick the skin from the name.
     */
    private static final EntityDataAccessor<String> DATA_TEXTURE_FILE =
            SynchedEntityData.defineId(HikerEntity.class, EntityDataSerializers.STRING);

    public HikerEntity(EntityType<? extends HikerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // No attributes beyond the plain mob defaults.
        return Mob.createMobAttributes();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every hiker starts with the default skin until a saved or set name replaces it.
        builder.define(DATA_TEXTURE_FILE, DEFAULT_TEXTURE);
    }

    public String getTextureFile() {
        return this.entityData.get(DATA_TEXTURE_FILE);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always written, so a saved hiker reloads with the same skin.
        tag.putString(KEY_TEXTURE, getTextureFile());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A blank or missing name keeps the current skin.
        if (tag.contains(KEY_TEXTURE, Tag.TAG_STRING) && !tag.getString(KEY_TEXTURE).isBlank()) {
            // Setting synced data here also sends the loaded name to clients.
            this.entityData.set(DATA_TEXTURE_FILE, tag.getString(KEY_TEXTURE));
        }
    }
}

/*
 * Holds every setting of a statue, keeps each in range, and carries the settings to disk, to
 * clients and to the config screen. configure is the write path for an edit: it brings each value
 * in range, marks the entity changed and pushes a block update, so clients receive the values
 * through getUpdateTag. loadAdditional repeats the same range checks on saved data and fills
 * absent keys with the field defaults. dataAt resolves either half of a two-block statue to the
 * one holder.
 */
package teltero.cobblesafari.block.pokestatue;

import teltero.cobblesafari.network.OpenPokeStatueConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.jetbrains.annotations.Nullable;

/**
 * A statue's settings: the species shown, the variant's mode, scale and colour, and the animation
 * pose (held at a progress, or played at a speed).
 */
public abstract class AbstractPokeStatueBlockEntity extends BlockEntity {
    /**
     * Lowest allowed scale; sanitizeScale clamps to it, so a zero or negative scale from an edit
     * or a save never becomes the stored scale.
     */
    public static final float MIN_SCALE = 0.1F;
    /**
     * Marks that no colour is chosen; configure keeps every real colour non-negative, so -1 can't
     * collide with one.
     */
    public static final int NO_COLOR = -1;
    private static final int MAX_SPECIES = 256;
    private static final int MAX_ANIMATION = 64;

    /**
     * Defaults are an empty species, mode 0, scale 1, no colour, a held pose at progress 0, speed
     * 1, the dummy shown and no particles; loadAdditional restores the same defaults for keys a
     * save lacks.
     */
    private String species = "";
    private int mode;
    private float scale = 1.0F;
    private int color = NO_COLOR;
    private String animation = "";
    private float progress;
    private boolean fixed = true;
    private float speed = 1.0F;
    private boolean showDummy = true;
    private boolean particles;

    protected AbstractPokeStatueBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract PokeStatueVariant variant();

    public abstract PokeStatueRenderStyle renderStyle();

    /**
     * The block entity holding the statue's settings: the lower half's for a two-block statue, the
     * statue's own otherwise. Null without a level or statue data there.
     */
    @Nullable
    public static AbstractPokeStatueBlockEntity dataAt(@Nullable Level level, BlockPos pos, BlockState state) {
        if (level == null) {
            return null;
        }
        // The instanceof test comes first because only PokeStatueBlock states have the half
        // property, and reading it on a creative statue's state would throw; an upper half looks
        // one block down, to the lower half that keeps the data.
        BlockPos dataPos = state.getBlock() instanceof PokeStatueBlock
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        return level.getBlockEntity(dataPos) instanceof AbstractPokeStatueBlockEntity data ? data : null;
    }

    public static float sanitizeProgress(float progress) {
        // NaN becomes 0 and anything else is clamped, so 1.5 gives 1.0 and -0.2 gives 0.0.
        return Float.isNaN(progress) ? 0.0F : Math.clamp(progress, 0.0F, 1.0F);
    }

    public static float sanitizeScale(float value, float maxScale) {
        // NaN resets to 1, and anything else is clamped into [0.1, maxScale]: 5 on a crafted
        // statue (max 2) gives 2, and 0.05 gives 0.1.
        return Float.isNaN(value) ? 1.0F : Math.clamp(value, MIN_SCALE, maxScale);
    }

    /** Applies edited settings, each brought in range, and sends them to clients. */
    public void configure(String species, int mode, float scale, int color, String animation, float progress, boolean fixed,
                          float speed, boolean showDummy, boolean particles) {
        // Null becomes empty and surrounding whitespace is trimmed; a 300-char name is then cut to
        // its first 256 chars.
        this.species = clip(species == null ? "" : species.trim(), MAX_SPECIES);
        this.mode = variant().sanitizeMode(mode);
        this.scale = sanitizeScale(scale, variant().getMaxScale());
        // Any negative value means no colour; otherwise only the low 24 RGB bits are kept, so
        // 0x12FF8800 is stored as 0xFF8800.
        this.color = color < 0 ? NO_COLOR : color & 0xFFFFFF;
        this.animation = clip(animation == null ? "" : animation.trim(), MAX_ANIMATION);
        this.progress = sanitizeProgress(progress);
        this.fixed = fixed;
        this.speed = CreativeStatueBlockEntity.sanitizeSpeed(speed);
        this.showDummy = showDummy;
        this.particles = particles;
        // setChanged marks the data for saving; sendBlockUpdated then makes the server send
        // getUpdatePacket to clients tracking the block, so they see the edit.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static String clip(String text, int max) {
        return text.length() > max ? text.substring(0, max) : text;
    }

    public OpenPokeStatueConfigPayload createOpenPayload() {
        // Snapshots the current values together with the variant id, which tells the receiver
        // which kind of statue it is editing.
        return new OpenPokeStatueConfigPayload(worldPosition, variant().getId(), species, mode, scale, color, animation, progress,
                fixed, speed, showDummy, particles);
    }

    public String getSpecies() {
        return species;
    }

    public int getMode() {
        return mode;
    }

    public float getScale() {
        return scale;
    }

    public boolean hasColor() {
        return color != NO_COLOR;
    }

    public int getColor() {
        return color;
    }

    public String getAnimation() {
        return animation;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isAnimationFixed() {
        return fixed;
    }

    public float getAnimationSpeed() {
        return speed;
    }

    public boolean showsDummyWithoutModel() {
        return showDummy;
    }

    public boolean isEmittingParticles() {
        return particles;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Species", species);
        tag.putInt("Mode", mode);
        tag.putFloat("Scale", scale);
        tag.putInt("Color", color);
        tag.putString("Animation", animation);
        tag.putFloat("Progress", progress);
        tag.putBoolean("Fixed", fixed);
        tag.putFloat("Speed", speed);
        tag.putBoolean("ShowDummy", showDummy);
        tag.putBoolean("Particles", particles);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        species = tag.getString("Species");
        // Mode is reduced to the variant's range, so a stored 5 on a crafted statue (3 modes)
        // loads as 2.
        mode = variant().sanitizeMode(tag.getInt("Mode"));
        // getFloat reads 0 for a missing key, which would clamp to 0.1; the contains check keeps
        // the default scale of 1 instead.
        scale = tag.contains("Scale") ? sanitizeScale(tag.getFloat("Scale"), variant().getMaxScale()) : 1.0F;
        // A missing Color key must give NO_COLOR, because getInt's 0 would be black.
        color = tag.contains("Color") ? tag.getInt("Color") : NO_COLOR;
        animation = tag.getString("Animation");
        progress = sanitizeProgress(tag.getFloat("Progress"));
        // A missing Fixed or ShowDummy key means true, matching the field defaults, where
        // getBoolean alone would read false.
        fixed = !tag.contains("Fixed") || tag.getBoolean("Fixed");
        // A missing Speed would read as 0 and freeze the animation, so 1 is used instead.
        speed = tag.contains("Speed") ? CreativeStatueBlockEntity.sanitizeSpeed(tag.getFloat("Speed")) : 1.0F;
        showDummy = !tag.contains("ShowDummy") || tag.getBoolean("ShowDummy");
        particles = tag.getBoolean("Particles");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Client sync carries the full settings without id and position metadata, both on chunk
        // load and in the update packet.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so a block update carries the same
        // data as a chunk load.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

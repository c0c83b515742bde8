/*
 * Holds one timer's state and converts it to and from NBT. The scope and parent scope id are fixed
 * at construction, while the ticks left, the active flag and the origin change through setters.
 * save writes the scope's key, the ticks left and the active flag. It adds the origin only when
 * both position and dimension are set, and the parent only when present. load reads the same keys
 * back and treats missing optional keys as null. A newly constructed timer starts inactive,
 * because active is not a constructor argument.
 */
package teltero.cobblesafari.data;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * One of a player's timers: its scope (a dimension, or a dimension and a session), the ticks left,
 * whether it is the one running, where the player came from, and the key of the parent session a
 * sub-dungeon trip draws its time from.
 */
public final class PlayerTimerData {
    private final TimerScope scope;
    private int remainingTicks;
    private boolean active;
    @Nullable
    private BlockPos originPos;
    @Nullable
    private ResourceKey<Level> originDimension;
    @Nullable
    private final String parentScopeId;

    public PlayerTimerData(TimerScope scope, int remainingTicks, @Nullable BlockPos originPos,
                           @Nullable ResourceKey<Level> originDimension, @Nullable String parentScopeId) {
        this.scope = scope;
        this.remainingTicks = remainingTicks;
        this.originPos = originPos;
        this.originDimension = originDimension;
        this.parentScopeId = parentScopeId;
    }

    public TimerScope scope() {
        return scope;
    }

    public String getDimensionId() {
        return scope.dimensionId();
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public void setRemainingTicks(int ticks) {
        // Clamped so a countdown that overshoots stores 0: a timer at 3 ticks set to 3 minus 5
        // holds 0, not -2. The constructor and load do not clamp.
        this.remainingTicks = Math.max(0, ticks);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Nullable
    public BlockPos getOriginPos() {
        return originPos;
    }

    @Nullable
    public ResourceKey<Level> getOriginDimension() {
        return originDimension;
    }

    public void setOrigin(@Nullable BlockPos pos, @Nullable ResourceKey<Level> dimension) {
        // Set as a pair, since save keeps the origin only when both parts are non-null.
        this.originPos = pos;
        this.originDimension = dimension;
    }

    /** The parent session's full key ({@code dim@scope}), or {@code null} for a timer with no parent. */
    @Nullable
    public String getParentScopeId() {
        return parentScopeId;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Scope", scope.key());
        tag.putInt("Remaining", remainingTicks);
        tag.putBoolean("Active", active);
        // A half-set origin is dropped on save, so after a reload both parts read as null.
        if (originPos != null && originDimension != null) {
            tag.put("Origin", NbtUtils.writeBlockPos(originPos));
            tag.putString("OriginDimension", originDimension.location().toString());
        }
        if (parentScopeId != null) {
            tag.putString("Parent", parentScopeId);
        }
        return tag;
    }

    public static PlayerTimerData load(CompoundTag tag) {
        // readBlockPos yields an empty Optional when there is no Origin, which becomes null here.
        BlockPos origin = NbtUtils.readBlockPos(tag, "Origin").orElse(null);
        ResourceKey<Level> dimension = tag.contains("OriginDimension")
                ? ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("OriginDimension"))) : null;
        // Remaining is taken as stored, without the clamp that setRemainingTicks applies.
        PlayerTimerData data = new PlayerTimerData(TimerScope.parse(tag.getString("Scope")), tag.getInt("Remaining"),
                origin, dimension, tag.contains("Parent") ? tag.getString("Parent") : null);
        // Assigned after construction because the constructor takes no active flag.
        data.active = tag.getBoolean("Active");
        return data;
    }
}

// Stand-in for Minecraft's DamageSource: a kind of damage with the entity that dealt it and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() { return type.value(); }
    /** The entity that dealt the damage directly (an arrow, a bomb), or the attacker itself. */
    @Nullable public Entity getDirectEntity() { return directEntity; }
    /** The entity responsible (the shooter of an arrow). */
    @Nullable public Entity getEntity() { return causingEntity; }

    public String getMsgId() { return type().msgId(); }

    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) { return net.minecraft.tags.TagLoader.is(tag, type()); }

    public boolean is(ResourceKey<DamageType> key) { return type instanceof Holder.Reference<DamageType> ref && ref.key() == key; }
}

// Stand-in for Minecraft's ItemStack: a count of one item with its data components; saved as NBT.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbility;
import org.jetbrains.annotations.Nullable;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) components.putAll(this.item.components());
    }

    /** The item's stack with the patch's changes to its components. */
    public ItemStack(net.minecraft.core.Holder<Item> item, int count, net.minecraft.core.component.DataComponentPatch patch) {
        this(item.value(), count);
        patch.entrySet().forEach(change -> {
            if (change.getValue().isPresent()) components.put(change.getKey(), change.getValue().get());
            else components.remove(change.getKey());
        });
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }

    /** Uses up {@code amount}, unless the user is a player in creative mode. */
    public void consume(int amount, @Nullable LivingEntity user) {
        if (!(user instanceof Player player) || !player.getAbilities().instabuild) shrink(amount);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(newCount);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** How the components differ from the item's own, in the components' registration order. */
    public net.minecraft.core.component.DataComponentPatch getComponentsPatch() {
        var patch = net.minecraft.core.component.DataComponentPatch.builder();
        for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
            if (isEmpty()) break;
            Object own = item.components().get(type);
            Object value = components.get(type);
            if (value == null && own != null) patch.remove(type);
            else if (value != null && !value.equals(own)) setUnchecked(patch, type, value);
        }
        return patch.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(net.minecraft.core.component.DataComponentPatch.Builder patch, DataComponentType<T> type, Object value) {
        patch.set(type, (T) value);
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }
    /**
     * Unlike the game, an unbreakable component does not stop damage here.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /** Wears the stack; it breaks (and is used up) when its damage reaches its maximum. Creative players spare it. */
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // The game also applies Unbreaking, skips amounts of zero or less, damages only on the
        // server and plays the break effect, and this stub does none of these.
        if (!isDamageableItem() || (user instanceof Player player && player.getAbilities().instabuild)) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) shrink(1);
    }

    /**
     * Custom and item-name components are ignored here, while the game shows them before the
     * item's own name.
     */
    public Component getHoverName() { return getItem().getName(this); }

    /**
     * The game's hasFoil first honours the enchantment-glint override component, while here the
     * item alone decides.
     */
    public boolean isFoil() { return !isEmpty() && item.isFoil(this); }

    /** Drawn with the enchantment glint. */
    public boolean hasFoil() { return isFoil(); }

    public InteractionResult useOn(UseOnContext context) { return isEmpty() ? InteractionResult.PASS : item.useOn(context); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public void onUseTick(Level level, LivingEntity user, int remaining) { getItem().onUseTick(level, user, this, remaining); }
    public ItemStack finishUsingItem(Level level, LivingEntity user) { return getItem().finishUsingItem(this, level, user); }
    public void releaseUsing(Level level, LivingEntity user, int timeLeft) { getItem().releaseUsing(this, level, user, timeLeft); }
    public boolean useOnRelease() { return getItem().useOnRelease(this); }

    /** NeoForge's extension, handed on to the item. */
    public boolean canPerformAction(ItemAbility ability) { return !isEmpty() && item.canPerformAction(this, ability); }

    /** NeoForge's extension, handed on to the item. */
    /** A tick of the stack where {@code entity} carries it, in that slot. */
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected);
    }

    public boolean canElytraFly(LivingEntity entity) { return !isEmpty() && item.canElytraFly(this, entity); }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && (a.isEmpty() && b.isEmpty() || isSameItemSameComponents(a, b));
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Component values compare by equality (an identity map's equals would compare them by reference).
        return a.getItem() == b.getItem() && new java.util.HashMap<>(a.components).equals(new java.util.HashMap<>(b.components));
    }

    /** {"id": "ns:item", "count": n, "components": {"ns:type": value}}, with the components that differ from the item's own. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag patch = new CompoundTag();
        components.forEach((type, value) -> {
            if (!value.equals(item.components().get(type))) {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                encode(type, value).ifPresent(encoded -> patch.put(id.toString(), encoded));
            }
        });
        if (!patch.isEmpty()) tag.put("components", patch);
        return tag;
    }

    /**
     * Counts are not range-checked here, while the game's codec accepts only 1 to 99.
     */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(compound.getString("id")));
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag patch = compound.getCompound("components");
        for (String key : patch.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(key));
            if (type == null || !decodeInto(stack, type, patch.get(key))) return Optional.empty();
        }
        return Optional.of(stack);
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec == null ? Optional.empty() : codec.encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    private static <T> boolean decodeInto(ItemStack stack, DataComponentType<T> type, Tag value) {
        Codec<T> codec = type.codec();
        if (codec == null) return false;
        Optional<T> decoded = codec.parse(NbtOps.INSTANCE, value).result();
        decoded.ifPresent(v -> stack.set(type, v));
        return decoded.isPresent();
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

    /** A non-empty stack, as its count and its item's registry id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                ResourceLocation id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (id == null) throw new EncoderException("Empty or unregistered ItemStack not allowed");
                // Components are not sent, and the item goes as its name rather than the numeric
                // registry id the game writes.
                buf.writeVarInt(stack.getCount());
                buf.writeUtf(id.toString());
            },
            buf -> {
                int count = buf.readVarInt();
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(buf.readUtf()));
                if (count <= 0 || item == null) throw new DecoderException("Empty or unknown ItemStack not allowed");
                return new ItemStack(item, count);
            });
}

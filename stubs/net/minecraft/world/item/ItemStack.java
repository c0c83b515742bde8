// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /** A non-empty stack, as its count and its item's registry id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                ResourceLocation id = stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (id == null) throw new EncoderException("Empty or unregistered ItemStack not allowed");
                buf.writeVarInt(stack.getCount());
                buf.writeUtf(id.toString());
            },
            buf -> {
                int count = buf.readVarInt();
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(buf.readUtf()));
                if (count <= 0 || item == null) throw new DecoderException("Empty or unknown ItemStack not allowed");
                return new ItemStack(item, count);
            });
    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public boolean is(Item other) { return !isEmpty() && item == other; }

    /** NeoForge's extension, handed on to the item. */
    public boolean canElytraFly(LivingEntity entity) {
        return !isEmpty() && item.canElytraFly(this, entity);
    }
}

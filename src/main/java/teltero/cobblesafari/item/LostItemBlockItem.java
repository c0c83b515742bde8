/*
 * Item form of a lost-item block tied to one skin: placement keeps the state the parent class
 * picks but sets its SKIN property to this skin, and the item's name is a translation key built
 * from the skin's serialized name.
 */
package teltero.cobblesafari.item;

import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.misc.LostItemSkin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * {@link BlockItem} that stamps its {@link LostItemSkin} onto the
 * {@link LostItemBlock} it places, and is named after that skin.
 */
public class LostItemBlockItem extends BlockItem {

    private final LostItemSkin skin;

    public LostItemBlockItem(Block block, Item.Properties properties, LostItemSkin skin) {
        super(block, properties);
        this.skin = skin;
    }

    @Override
    protected @Nullable BlockState getPlacementState(BlockPlaceContext context) {
        BlockState base = super.getPlacementState(context);
        // A null state means placement was refused, so it is passed on without a skin.
        if (base == null) return null;
        return base.setValue(LostItemBlock.SKIN, this.skin);
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable("item.cobblesafari.lost_item." + this.skin.getSerializedName());
    }
}

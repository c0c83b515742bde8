/*
 * Copies a lost-item block's configuration into an item stack and pastes it onto other lost-item
 * blocks, and describes the stored configuration in the tooltip. onUseLostItem receives the
 * targeted block entity: sneak-use saves and plain use applies, both through one data component
 * holding a compound tag that has the entity's written config plus a skin name. The tooltip reads
 * keys such as Mode and MinRoll straight back from that tag. A stack carrying the component shows
 * the enchantment glint.
 */
package teltero.cobblesafari.item;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.List;

import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.init.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Stores a Lost Item configuration in a data component.
 */
public class LostItemTemplateItem extends Item {

    private static final String NBT_SKIN = "Skin";

    private static final String TOOLTIP = "tooltip.cobblesafari.lost_item_template.";

    public LostItemTemplateItem(Properties properties) {
        super(properties);
    }

    public static InteractionResult onUseLostItem(Player player, Level level, BlockPos pos, LostItemBlockEntity lostItem, ItemStack stack) {
        // The client only reports success; the stack and block change on the server alone.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (player.isShiftKeyDown()) {
            // Sneaking saves: the block's config and its skin name go into a fresh tag that
            // replaces any template the stack already held.
            CompoundTag data = new CompoundTag();
            lostItem.writeConfig(data, level.registryAccess());
            data.putString(NBT_SKIN, lostItem.getSkin().getSerializedName());
            stack.set(ModComponents.LOST_ITEM_TEMPLATE, CustomData.of(data));
            player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.template_saved"), true);
            return InteractionResult.CONSUME;
        }

        CustomData data = stack.get(ModComponents.LOST_ITEM_TEMPLATE);
        // With no saved template nothing is applied and the player only gets a message.
        if (data == null) {
            player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.template_empty"), true);
            return InteractionResult.CONSUME;
        }

        // copyTag hands out a copy, so readConfig cannot alter the stored component; the skin is
        // set on the block state before the new config is pushed to clients.
        CompoundTag tag = data.copyTag();
        lostItem.readConfig(tag, level.registryAccess());
        LostItemBlock.applySkin(level, pos, LostItemSkin.byName(tag.getString(NBT_SKIN)));
        lostItem.syncConfigToClients();
        player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.template_applied"), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return stack.has(ModComponents.LOST_ITEM_TEMPLATE) || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData component = stack.get(ModComponents.LOST_ITEM_TEMPLATE);
        if (component == null) {
            tooltipComponents.add(Component.translatable(TOOLTIP + "empty").withStyle(ChatFormatting.GRAY));
        } else {
            appendConfigLines(component.copyTag(), context.registries(), tooltipComponents);
        }
        tooltipComponents.add(Component.translatable(TOOLTIP + "usage").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static void appendConfigLines(CompoundTag tag, HolderLookup.Provider registries, List<Component> tooltipComponents) {
        // Mode 1 shows the loot table id and mode 2 a single item. Any other value, including 0
        // when the key is absent, shows the min and max roll counts.
        int mode = tag.getInt("Mode");
        tooltipComponents.add(Component.translatable(TOOLTIP + "mode", mode).withStyle(ChatFormatting.GRAY));

        Component detail = switch (mode) {
            case 1 -> Component.translatable(TOOLTIP + "loot_table", tag.getString("LostItemLootTable"));
            case 2 -> lootItemLine(tag, registries);
            default -> Component.translatable(TOOLTIP + "pools", tag.getInt("MinRoll"), tag.getInt("MaxRoll"));
        };
        tooltipComponents.add(detail.copy().withStyle(ChatFormatting.GRAY));

        LostItemSkin skin = LostItemSkin.byName(tag.getString(NBT_SKIN));
        tooltipComponents.add(Component.translatable(TOOLTIP + "skin",
                Component.translatable("gui.cobblesafari.lost_item.skin." + skin.getSerializedName())
        ).withStyle(ChatFormatting.GRAY));

        tooltipComponents.add(Component.translatable(TOOLTIP + "pokeball",
                pokeballName(tag.getString("Pokeball"))).withStyle(ChatFormatting.GRAY));
    }

    private static Component lootItemLine(CompoundTag tag, HolderLookup.Provider registries) {
        // Prefers the full stack under LootItemStack, showing its name and count. Without
        // registries, without that tag, or when parsing yields an empty stack, it falls back to
        // the plain LootItem string with a count of 1.
        if (registries != null && tag.contains("LootItemStack", Tag.TAG_COMPOUND)) {
            ItemStack stack = ItemStack.parse(registries, tag.getCompound("LootItemStack")).orElse(ItemStack.EMPTY);
            if (!stack.isEmpty()) {
                return Component.translatable(TOOLTIP + "loot_item", stack.getHoverName(), stack.getCount());
            }
        }
        return Component.translatable(TOOLTIP + "loot_item", tag.getString("LootItem"), 1);
    }

    private static Component pokeballName(String id) {
        // An id that does not parse, or that names no known Poké Ball, is shown as the raw string.
        ResourceLocation key = ResourceLocation.tryParse(id);
        PokeBall pokeball = key != null ? PokeBalls.getPokeBall(key) : null;
        return pokeball != null ? pokeball.item().getDescription() : Component.literal(id);
    }
}

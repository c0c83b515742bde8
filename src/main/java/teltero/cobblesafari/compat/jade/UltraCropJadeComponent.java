/*
 * Replaces the name line of a Jade block tooltip with the crop's state-dependent display name,
 * styled as a title, but only when the block is an UltraCropBlock; other blocks keep Jade's
 * default name.
 */
package teltero.cobblesafari.compat.jade;

import teltero.cobblesafari.block.ultraspace.UltraCropBlock;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.theme.IThemeHelper;

public enum UltraCropJadeComponent implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlock() instanceof UltraCropBlock crop) {
            tooltip.replace(JadeIds.CORE_OBJECT_NAME, IThemeHelper.get().title(crop.displayName(accessor.getBlockState())));
        }
    }

    @Override
    public ResourceLocation getUid() {
        // Identifier Jade uses to tell this provider apart from others.
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "ultra_crop_name");
    }

}

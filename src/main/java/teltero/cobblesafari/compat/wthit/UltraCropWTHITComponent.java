/*
 * Overwrites the object-name line in a WTHIT tooltip head with the crop's state-dependent display
 * name, run through WTHIT's configured block-name formatter; other blocks are left untouched.
 */
package teltero.cobblesafari.compat.wthit;

import teltero.cobblesafari.block.ultraspace.UltraCropBlock;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaConfig;
import mcp.mobius.waila.api.WailaConstants;

public class UltraCropWTHITComponent implements IBlockComponentProvider {

    @Override
    public void appendHead(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
        if (accessor.getBlock() instanceof UltraCropBlock crop) {
            tooltip.setLine(WailaConstants.OBJECT_NAME_TAG,
                    IWailaConfig.get().getFormatter().blockName(
                            crop.displayName(accessor.getBlockState()).getString()
                    ));
        }
    }
}

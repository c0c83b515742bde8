package teltero.cobblesafari.compat.wthit;

import teltero.cobblesafari.block.ultraspace.UltraCropBlock;

import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.IWailaPlugin;
import mcp.mobius.waila.api.TooltipPosition;

/** The mod's WTHIT plug-in, named in {@code waila_plugins.json}: the ultra crops' names, in the tooltip's head. */
public class CobbleSafariWthitPlugin implements IWailaPlugin {

    @Override
    public void register(IRegistrar registrar) {
        registrar.addComponent(new UltraCropWTHITComponent(), TooltipPosition.HEAD, UltraCropBlock.class);
    }
}

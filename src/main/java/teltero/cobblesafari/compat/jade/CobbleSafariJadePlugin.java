package teltero.cobblesafari.compat.jade;

import teltero.cobblesafari.block.ultraspace.UltraCropBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** The mod's Jade plug-in, found by Jade through its annotation: the ultra crops' names. */
@WailaPlugin
public class CobbleSafariJadePlugin implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(UltraCropJadeComponent.INSTANCE, UltraCropBlock.class);
    }
}

// Stand-in for Jade's IWailaPlugin: a plug-in, handed Jade's registrations as it loads.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}

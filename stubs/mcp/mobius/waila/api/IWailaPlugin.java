// Stand-in for WTHIT's IWailaPlugin: a plug-in, named as an initializer in its mod's waila_plugins.json.
package mcp.mobius.waila.api;

public interface IWailaPlugin {
    void register(IRegistrar registrar);
}

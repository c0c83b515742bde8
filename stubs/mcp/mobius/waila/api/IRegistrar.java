// Stand-in for WTHIT's IRegistrar: where plug-ins register their components.
package mcp.mobius.waila.api;

public interface IRegistrar {
    /**
     * WTHIT also has overloads that take a priority.
     */
    void addComponent(IBlockComponentProvider provider, TooltipPosition position, Class<?> target);
}

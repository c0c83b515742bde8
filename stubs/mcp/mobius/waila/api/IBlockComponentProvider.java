// Stand-in for WTHIT's IBlockComponentProvider: adds to the head, body or tail of the tooltip of its blocks.
package mcp.mobius.waila.api;

/**
 * WTHIT's provider also has icon and override hooks.
 */
public interface IBlockComponentProvider {
    default void appendHead(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
    }

    default void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
    }

    default void appendTail(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
    }
}

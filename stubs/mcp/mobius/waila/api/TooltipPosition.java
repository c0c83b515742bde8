// Stand-in for WTHIT's TooltipPosition: the part of a tooltip a component adds to.
package mcp.mobius.waila.api;

public enum TooltipPosition {
    HEAD, BODY, TAIL
}

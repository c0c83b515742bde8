// Stand-in for Cobblemon's Priority: the order in which an event's subscribers hear it, highest first.
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}

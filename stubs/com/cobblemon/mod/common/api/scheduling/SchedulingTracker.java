// Stand-in for Cobblemon's SchedulingTracker: where tasks of one side are scheduled.
package com.cobblemon.mod.common.api.scheduling;

public class SchedulingTracker {
}

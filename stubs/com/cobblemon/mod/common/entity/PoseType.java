// Stand-in for Cobblemon's PoseType: what a model's pose serves.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND,
    PORTRAIT
}

// Stand-in for Minecraft's SimpleWaterloggedBlock: a block that can hold a water source.
package net.minecraft.world.level.block;

/**
 * This interface is empty here; Minecraft's gives default methods for taking and placing water.
 */
public interface SimpleWaterloggedBlock {
}

// Stand-in for Cobblemon's blocks used by the mod, registered under its namespace.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.block.DamagedMonitorBlock;
import com.cobblemon.mod.common.block.MonitorBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class CobblemonBlocks {
    public static final MonitorBlock MONITOR = register("monitor", new MonitorBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    public static final Block DAMAGED_MONITOR = register("damaged_monitor", new DamagedMonitorBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));

    private CobblemonBlocks() {}

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("cobblemon", name), block);
    }
}

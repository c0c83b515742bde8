/*
 * Registers the mod's block entity types under its namespace and keeps each one in a static field
 * for later lookup. register() gives each type its constructor and the blocks allowed to carry it,
 * and it reads those blocks from ModBlocks fields. One type can serve several blocks, as the three
 * warp-dive blocks and the three boss floor tiles do.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.csboss.CsBossMimicBlockEntity;
import teltero.cobblesafari.block.csboss.CsBossTileBlockEntity;
import teltero.cobblesafari.block.csboss.CsBossUpdraftTileBlockEntity;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity;
import teltero.cobblesafari.block.dungeon.UltraEntrancePortalBlockEntity;
import teltero.cobblesafari.block.dungeon.UltraWormholeBlockEntity;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;
import teltero.cobblesafari.block.misc.LightningSpotBlockEntity;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.block.pokestatue.CreativeStatueBlockEntity;
import teltero.cobblesafari.block.pokestatue.PokeStatueBlockEntity;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleKind;
import teltero.cobblesafari.block.ultraspace.UltraWarpDiveBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The mod's block entity types. The fields stay null until register() runs, which must follow
 * ModBlocks.register().
 */
public final class ModBlockEntities {
    public static BlockEntityType<UltraWarpDiveBlockEntity> ULTRAWARPDIVE;
    public static BlockEntityType<ShardClusterBlockEntity> SHARDCLUSTER;
    public static BlockEntityType<CsBossMimicBlockEntity> CSBOSS_MIMIC;
    public static BlockEntityType<CsBossTileBlockEntity> CSBOSS_TILE;
    public static BlockEntityType<CsBossUpdraftTileBlockEntity> CSBOSS_UPDRAFT;
    public static BlockEntityType<PortalSpawnerBlockEntity> PORTAL_SPAWNER;
    public static BlockEntityType<DungeonPortalBlockEntity> DUNGEON_PORTAL;
    public static BlockEntityType<UltraEntrancePortalBlockEntity> ULTRA_ENTRANCE_PORTAL;
    public static BlockEntityType<UltraWormholeBlockEntity> ULTRA_WORMHOLE;
    /** No block holds it yet. */
    public static BlockEntityType<LightningSpotBlockEntity> LIGHTNINGSPOT;
    public static BlockEntityType<LostItemBlockEntity> LOST_ITEM;
    public static BlockEntityType<PokeStatueBlockEntity> POKESTATUE;
    public static BlockEntityType<CreativeStatueBlockEntity> CREATIVE_STATUE;

    private ModBlockEntities() {}

    /**
     * Fills the fields top to bottom, one registry entry per call. Until this returns, any field
     * not yet assigned is still null.
     */
    public static void register() {
        ULTRAWARPDIVE = register("ultrawarpdive", UltraWarpDiveBlockEntity::new,
                ModBlocks.ULTRAWARPDIVE_POSITIVE, ModBlocks.ULTRAWARPDIVE_NEGATIVE, ModBlocks.ULTRAWARPDIVE_ROCKS);
        // Reads the obstacle map, so the shard cluster block must already have been put into
        // ModBlocks.OBSTACLES.
        SHARDCLUSTER = register("shardcluster", ShardClusterBlockEntity::new, ModBlocks.OBSTACLES.get(ObstacleKind.SHARDCLUSTER));
        CSBOSS_MIMIC = register("csboss_mimic", CsBossMimicBlockEntity::new, ModBlocks.CSBOSS_MIMIC);
        // One type serves the puddle, scorched and electricity tiles, so a block entity built for
        // any of the three is of type CSBOSS_TILE.
        CSBOSS_TILE = register("csboss_tile", CsBossTileBlockEntity::new,
                ModBlocks.CSBOSS_PUDDLE, ModBlocks.CSBOSS_SCORCHED, ModBlocks.CSBOSS_ELECTRICITY);
        CSBOSS_UPDRAFT = register("csboss_updraft", CsBossUpdraftTileBlockEntity::new, ModBlocks.CSBOSS_UPDRAFT);
        PORTAL_SPAWNER = register("portal_spawner", PortalSpawnerBlockEntity::new, ModBlocks.PORTAL_SPAWNER);
        DUNGEON_PORTAL = register("dungeon_portal", DungeonPortalBlockEntity::new, ModBlocks.DUNGEON_PORTAL);
        ULTRA_ENTRANCE_PORTAL = register("ultra_entrance_portal", UltraEntrancePortalBlockEntity::new, ModBlocks.ULTRA_ENTRANCE_PORTAL);
        ULTRA_WORMHOLE = register("ultra_wormhole", UltraWormholeBlockEntity::new, ModBlocks.ULTRA_WORMHOLE);
        // With no blocks given, the type's set of valid blocks is empty.
        LIGHTNINGSPOT = register("lightningspot", LightningSpotBlockEntity::new);
        LOST_ITEM = register("lost_item", LostItemBlockEntity::new, ModBlocks.LOST_ITEM);
        POKESTATUE = register("pokestatue", PokeStatueBlockEntity::new, ModBlocks.POKESTATUE);
        CREATIVE_STATUE = register("creative_statue", CreativeStatueBlockEntity::new, ModBlocks.CREATIVE_STATUE);
    }

    /**
     * Builds the type from the factory and the valid blocks, registers it in the block entity
     * registry and returns the registered type for the caller to store.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType.BlockEntitySupplier<T> factory,
                                                                       Block... blocks) {
        // The id is the mod's namespace with the given name as its path, such as csboss_tile. The
        // null passed to build() attaches no data-fixer type.
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name),
                BlockEntityType.Builder.of(factory, blocks).build(null));
    }
}

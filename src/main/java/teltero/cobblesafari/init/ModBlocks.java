/*
 * Creates and registers every block of the mod in one pass, and keeps each in a static field,
 * grouped by area. register() builds each block from a properties chain started by props(),
 * arena() or leafPile(). It then passes the block to withItem(), which also records it for a plain
 * block item, or to register() for blocks whose items are made elsewhere or that have none. Some
 * blocks read other blocks or take suppliers, so the order inside register() matters.
 * ModBlockEntities.register() relies on these fields being set.
 */
package teltero.cobblesafari.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.base.CheckersPatterned;
import teltero.cobblesafari.block.base.CheckersPatternedBlock;
import teltero.cobblesafari.block.base.ConnectedModelBlock;
import teltero.cobblesafari.block.base.DaylightLit;
import teltero.cobblesafari.block.base.DiagonalSideConnectedModelBlock;
import teltero.cobblesafari.block.base.FaceAttachedModelBlock;
import teltero.cobblesafari.block.base.GroundedModelBlock;
import teltero.cobblesafari.block.base.GroundedSideConnectedModelBlock;
import teltero.cobblesafari.block.base.HorizontalModelBlock;
import teltero.cobblesafari.block.base.LitCubeBlock;
import teltero.cobblesafari.block.base.ModelBushBlock;
import teltero.cobblesafari.block.base.RidgeBlock;
import teltero.cobblesafari.block.base.ShapedBlock;
import teltero.cobblesafari.block.csboss.CsBossElectricityTileBlock;
import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.block.csboss.CsBossPuddleTileBlock;
import teltero.cobblesafari.block.csboss.CsBossScorchedTileBlock;
import teltero.cobblesafari.block.csboss.CsBossUpdraftTileBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlock;
import teltero.cobblesafari.block.dungeon.UltraEntrancePortalBlock;
import teltero.cobblesafari.block.dungeon.UltraSpawnAnchorBlock;
import teltero.cobblesafari.block.dungeon.UltraWormholeBlock;
import teltero.cobblesafari.block.hyperspace.HyperspaceBenchBlock;
import teltero.cobblesafari.block.hyperspace.HyperspaceFenceBlock;
import teltero.cobblesafari.block.hyperspace.HyperspaceHandrailBlock;
import teltero.cobblesafari.block.hyperspace.HyperspacePlanterBlock;
import teltero.cobblesafari.block.hyperspace.HyperspacePosterBlock;
import teltero.cobblesafari.block.hyperspace.ObstacleBlock;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlock;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleKind;
import teltero.cobblesafari.block.misc.BelltowerBeamBlock;
import teltero.cobblesafari.block.misc.BelltowerBridgeBlock;
import teltero.cobblesafari.block.misc.BelltowerRampBlock;
import teltero.cobblesafari.block.misc.HauntedMonitorBlock;
import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.nature.MapleLeafPileBlock;
import teltero.cobblesafari.block.pokestatue.CreativeStatueBlock;
import teltero.cobblesafari.block.pokestatue.PokeStatueBlock;
import teltero.cobblesafari.block.ultraspace.MegapolisLightSpotBlock;
import teltero.cobblesafari.block.ultraspace.UltraCropBlock;
import teltero.cobblesafari.block.ultraspace.UltraGrownPlantBlock;
import teltero.cobblesafari.block.ultraspace.UltraWarpDiveBlock;
import teltero.cobblesafari.block.ultraspace.UltraspaceBonsaiStemBlock;
import teltero.cobblesafari.block.ultraspace.UltraspaceCrystallizedSandBlock;
import teltero.cobblesafari.block.ultraspace.UltraspaceSandBlock;
import teltero.cobblesafari.block.ultraspace.UltraspaceSandPathBlock;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The mod's blocks. The fields stay null until register() runs.
 */
public final class ModBlocks {
    /** Blocks that get a plain block item of the same name. */
    private static final List<Block> WITH_ITEMS = new ArrayList<>();

    /**
     * Packed RGBA values given to the constructors of the two sand blocks, one for each.
     */
    private static final ColorRGBA SAND_DUST = new ColorRGBA(0xD8C8A8FF);
    private static final ColorRGBA CRYSTALLIZED_SAND_DUST = new ColorRGBA(0xB8A8E0FF);

    // Ultraspace
    public static Block ULTRASPACE_SAND;
    public static Block ULTRASPACE_CRYSTALLIZED_SAND;
    public static Block ULTRASPACE_SAND_PATH;
    public static Block ULTRASPACE_SAND_PATTERN;
    public static Block ULTRASPACE_SAND_RIDGE;
    public static Block ULTRASPACE_CRYSTAL;
    public static Block ULTRASPACE_SHRUB;
    public static Block ULTRASPACE_CROP;
    public static Block ULTRASPACE_GROWN_PLANT;
    public static Block ULTRASPACE_BONSAI_STEM;
    public static Block ULTRASPACE_BONSAI;
    public static Block ULTRAWARPDIVE_POSITIVE;
    public static Block ULTRAWARPDIVE_NEGATIVE;
    public static Block ULTRAWARPDIVE_ROCKS;
    // Megapolis
    public static Block MEGAPOLIS_LAMP;
    public static Block MEGAPOLIS_LIGHT_SPOT;
    public static Block MEGAPOLIS_CURB;
    public static Block MEGAPOLIS_BOLLARD;
    public static Block MEGAPOLIS_CANOPY;
    public static Block MEGAPOLIS_BARRIER;
    // Nature
    public static Block RED_MAPLE_LEAF_PILE;
    public static Block ORANGE_MAPLE_LEAF_PILE;
    public static Block YELLOW_MAPLE_LEAF_PILE;
    // Hyperspace
    public static Block HYPERSPACE_BENCH;
    public static Block HYPERSPACE_FENCE;
    public static Block HYPERSPACE_HANDRAIL;
    public static Block HYPERSPACE_PLANTER;
    public static Block HYPERSPACE_POSTER;
    /** The Hyperspace obstacles, by kind, named {@code obstacle_<kind>}. */
    public static final java.util.Map<ObstacleKind, Block> OBSTACLES = new java.util.EnumMap<>(ObstacleKind.class);
    // Belltower and the rest
    public static Block BELLTOWER_BEAM;
    public static Block BELLTOWER_BRIDGE;
    public static Block BELLTOWER_RAMP;
    public static Block HAUNTED_MONITOR;
    public static Block LOST_ITEM;
    /** Never placed; the lost item renderer draws its models. */
    public static Block LOST_ITEM_VISUAL;
    // Boss arena
    public static Block DISTORTION_STONE_BRICKS;
    public static Block CSBOSS_MIMIC;
    public static Block CSBOSS_PUDDLE;
    public static Block CSBOSS_UPDRAFT;
    public static Block CSBOSS_SCORCHED;
    public static Block CSBOSS_ELECTRICITY;
    public static Block WHIRLWIND_DISPLAY;
    // Dungeons
    public static Block PORTAL_SPAWNER;
    public static Block DUNGEON_PORTAL;
    public static Block DUNGEON_PORTAL_EFFECT;
    public static Block ULTRA_SPAWN_ANCHOR;
    public static Block HOOPA_RING_PORTAL;
    public static Block ULTRA_ENTRANCE_PORTAL;
    public static Block ULTRA_WORMHOLE;
    // Statues
    public static Block POKESTATUE;
    public static Block CREATIVE_STATUE;
    public static Block POKESTATUE_HOLOGRAM_DISPLAY;

    private ModBlocks() {}

    /** The blocks that get a plain block item, in registration order. */
    public static List<Block> withItems() {
        // Returns a read-only view of the live list, not a copy, so it shows blocks added later
        // but cannot be changed through it. It is empty until register() has run.
        return Collections.unmodifiableList(WITH_ITEMS);
    }

    /**
     * Statements run top to bottom and later ones read fields set earlier, so moving a block above
     * one it uses would hand it a null.
     */
    public static void register() {
        ULTRASPACE_SAND = withItem("ultraspace_sand", new UltraspaceSandBlock(SAND_DUST, props().strength(0.5F).sound(SoundType.SAND)));
        // Random ticks are enabled only for the crystallized sand, so only its block class
        // receives random tick calls.
        ULTRASPACE_CRYSTALLIZED_SAND = withItem("ultraspace_crystallized_sand", new UltraspaceCrystallizedSandBlock(CRYSTALLIZED_SAND_DUST,
                props().strength(0.6F).sound(SoundType.SAND).randomTicks()));
        ULTRASPACE_SAND_PATH = withItem("ultraspace_sand_path", new UltraspaceSandPathBlock(props().strength(0.5F).sound(SoundType.SAND)));
        ULTRASPACE_SAND_PATTERN = withItem("ultraspace_sand_pattern",
                new CheckersPatternedBlock(props().strength(0.5F).sound(SoundType.SAND), CheckersPatterned.Mode.XYZ_EVEN));
        // Reads ULTRASPACE_SAND, so it must stay below the sand's registration; the ridge takes
        // the sand's default state as its base.
        ULTRASPACE_SAND_RIDGE = withItem("ultraspace_sand_ridge",
                new RidgeBlock(ULTRASPACE_SAND.defaultBlockState(), props().strength(0.5F).sound(SoundType.SAND)));
        // AmethystClusterBlock takes the cluster height, 7 pixels, and the side inset, 3 pixels,
        // and builds its shape for each facing from them. The lambda gives light level 5 in every
        // state.
        ULTRASPACE_CRYSTAL = withItem("ultraspace_crystal", new AmethystClusterBlock(7, 3,
                props().noOcclusion().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER).lightLevel(state -> 5)));
        // Block.box works in pixels from 0 to 16, so the shrub's outline is a centred 12 by 12
        // base, 10 pixels tall. The ultraspace ground tag is passed along with it.
        ULTRASPACE_SHRUB = withItem("ultraspace_shrub", new ModelBushBlock(props().noCollission().instabreak().sound(SoundType.GRASS),
                Block.box(2, 0, 2, 14, 10, 14), ModBlockTags.ULTRASPACE_GROUND));
        ULTRASPACE_GROWN_PLANT = withItem("ultraspace_grown_plant", new UltraGrownPlantBlock(
                props().noOcclusion().strength(0.5F).sound(SoundType.GRASS), UltraGrownPlantBlock.settingsFor(12),
                ModBlockTags.ULTRASPACE_PLANT_SUPPORTS, true));
        // The crop gets no plain block item. Its seeds, its fruit and the grown plant are passed
        // as suppliers, so those fields are read only when the crop calls them, not at this point.
        ULTRASPACE_CROP = register("ultraspace_crop", new UltraCropBlock(props().noCollission().instabreak().sound(SoundType.CROP),
                () -> ModItems.ULTRASPACE_SEEDS, () -> ModItems.ULTRASPACE_FRUIT, () -> ULTRASPACE_GROWN_PLANT,
                Block.box(3, 0, 3, 13, 12, 13), true));
        ULTRASPACE_BONSAI_STEM = withItem("ultraspace_bonsai_stem", new UltraspaceBonsaiStemBlock(
                props().noOcclusion().instabreak().sound(SoundType.GRASS), UltraGrownPlantBlock.settingsFor(6)));
        ULTRASPACE_BONSAI = withItem("ultraspace_bonsai", new FaceAttachedModelBlock(
                props().noOcclusion().strength(0.5F).sound(SoundType.GRASS), UltraGrownPlantBlock.settingsFor(14)));
        // One settings object, floor placement only, is shared by all three warp-dive blocks. The
        // positive and negative blocks draw their block models, while the rocks differ only in
        // their render shape.
        HorizontalModelBlock.Settings warpDive = HorizontalModelBlock.Settings.builder().placement(HorizontalModelBlock.Placement.FLOOR).build();
        ULTRAWARPDIVE_POSITIVE = withItem("ultrawarpdive_positive", new UltraWarpDiveBlock(props().noOcclusion().strength(2.0F), warpDive, RenderShape.MODEL));
        ULTRAWARPDIVE_NEGATIVE = withItem("ultrawarpdive_negative", new UltraWarpDiveBlock(props().noOcclusion().strength(2.0F), warpDive, RenderShape.MODEL));
        // The rocks are drawn by their block-entity renderer alone.
        ULTRAWARPDIVE_ROCKS = withItem("ultrawarpdive_rocks", new UltraWarpDiveBlock(props().noOcclusion().strength(2.0F), warpDive, RenderShape.INVISIBLE));

        // The light level is computed for each state by DaylightLit::lightLevel, and random ticks
        // are enabled for this block.
        MEGAPOLIS_LAMP = withItem("megapolis_lamp", new LitCubeBlock(props().strength(1.5F).sound(SoundType.GLASS)
                .randomTicks().lightLevel(DaylightLit::lightLevel)));
        // Gives full light, 15, when EMITTING is true and none otherwise, so changing that
        // property switches the light on or off.
        MEGAPOLIS_LIGHT_SPOT = withItem("megapolis_light_spot", new MegapolisLightSpotBlock(props().strength(1.5F).sound(SoundType.METAL)
                .lightLevel(state -> state.getValue(MegapolisLightSpotBlock.EMITTING) ? 15 : 0)));
        // A quarter-block shape, 16 by 16 across and 4 pixels tall.
        MEGAPOLIS_CURB = withItem("megapolis_curb", new ShapedBlock(props().strength(1.5F), Block.box(0, 0, 0, 16, 4, 16)));
        MEGAPOLIS_BOLLARD = withItem("megapolis_bollard", new GroundedModelBlock(props().noOcclusion().strength(1.5F).sound(SoundType.METAL),
                Block.box(5, 0, 5, 11, 14, 11), GroundedModelBlock.Support.GROUND));
        // The canopy's shape is the top quarter of the cell, from pixel 12 to 16, with no
        // collision or outline below it.
        MEGAPOLIS_CANOPY = withItem("megapolis_canopy", new DiagonalSideConnectedModelBlock(props().noOcclusion().strength(1.0F).sound(SoundType.GLASS),
                ConnectedModelBlock.Settings.builder().shape(Block.box(0, 12, 0, 16, 16, 16)).emptyOcclusion().build()));
        // The barrier is given the same ultraspace ground tag as the shrub, through groundTag.
        MEGAPOLIS_BARRIER = withItem("megapolis_barrier", new GroundedSideConnectedModelBlock(props().noOcclusion().strength(1.5F).sound(SoundType.METAL),
                ConnectedModelBlock.Settings.builder().shape(Block.box(2, 0, 2, 14, 14, 14)).groundTag(ModBlockTags.ULTRASPACE_GROUND).build()));

        // Each pile receives its particle type as a supplier, which is read when the block uses it
        // rather than here.
        RED_MAPLE_LEAF_PILE = withItem("red_maple_leaf_pile", new MapleLeafPileBlock(leafPile(), () -> ModParticles.RED_MAPLE_LEAVES));
        ORANGE_MAPLE_LEAF_PILE = withItem("orange_maple_leaf_pile", new MapleLeafPileBlock(leafPile(), () -> ModParticles.ORANGE_MAPLE_LEAVES));
        YELLOW_MAPLE_LEAF_PILE = withItem("yellow_maple_leaf_pile", new MapleLeafPileBlock(leafPile(), () -> ModParticles.YELLOW_MAPLE_LEAVES));

        // The bench shape is given for NORTH facing and spans pixels 3 to 16 along Z, up to 10
        // pixels high. The bench is placed on floors only.
        HYPERSPACE_BENCH = withItem("hyperspace_bench", new HyperspaceBenchBlock(props().noOcclusion().strength(1.5F).sound(SoundType.METAL),
                HorizontalModelBlock.Settings.builder().shape(Block.box(0, 0, 3, 16, 10, 16), Direction.NORTH)
                        .placement(HorizontalModelBlock.Placement.FLOOR).seat(8).build()));
        HYPERSPACE_FENCE = withItem("hyperspace_fence", new HyperspaceFenceBlock(props().noOcclusion().strength(1.5F).sound(SoundType.METAL)));
        HYPERSPACE_HANDRAIL = withItem("hyperspace_handrail", new HyperspaceHandrailBlock(props().noOcclusion().strength(1.5F).sound(SoundType.METAL)));
        HYPERSPACE_PLANTER = withItem("hyperspace_planter", new HyperspacePlanterBlock(props().noOcclusion().strength(1.5F),
                ConnectedModelBlock.Settings.builder().build()));
        // The poster is placed on walls, has no collision and breaks instantly.
        HYPERSPACE_POSTER = withItem("hyperspace_poster", new HyperspacePosterBlock(props().noCollission().noOcclusion().instabreak(),
                HorizontalModelBlock.Settings.builder().placement(HorizontalModelBlock.Placement.WALL).build()));
        // Cleared by a sent-out Pokémon's move, back after a while; the shard cluster is the resource one.
        for (ObstacleKind kind : ObstacleKind.values()) {
            // A fresh properties chain is made for each kind, and every obstacle is unbreakable
            // through arena().
            BlockBehaviour.Properties properties = arena().noOcclusion().sound(SoundType.STONE);
            // Only SHARDCLUSTER gets ShardClusterBlock; every other kind shares ObstacleBlock with
            // its kind passed in. Each block is named by kind.blockName(), and the map ends up
            // holding every kind.
            OBSTACLES.put(kind, withItem(kind.blockName(), kind == ObstacleKind.SHARDCLUSTER
                    ? new ShardClusterBlock(properties) : new ObstacleBlock(properties, kind)));
        }

        BELLTOWER_BEAM = withItem("belltower_beam", new BelltowerBeamBlock(props().noOcclusion().strength(2.0F).sound(SoundType.WOOD)));
        // Its item is the span-extending bridge item, made by ModItems.
        BELLTOWER_BRIDGE = register("belltower_bridge", new BelltowerBridgeBlock(props().noOcclusion().strength(2.0F).sound(SoundType.WOOD)));
        BELLTOWER_RAMP = withItem("belltower_ramp", new BelltowerRampBlock(props().noOcclusion().strength(2.0F).sound(SoundType.WOOD)));
        // No plain item is made for the haunted monitor here.
        HAUNTED_MONITOR = register("haunted_monitor", new HauntedMonitorBlock(props().noOcclusion().strength(2.0F).sound(SoundType.METAL)));
        // One item per skin places it; ModItems makes them.
        LOST_ITEM = register("lost_item", new LostItemBlock(props().noCollission().noOcclusion().strength(0.5F)));
        // Uses the same class as the placed lost item, but with default properties and no strength
        // set, since it is never placed.
        LOST_ITEM_VISUAL = register("lost_item_visual", new LostItemBlock(props().noCollission().noOcclusion()));

        // Strength with two values sets a hardness of 1.5 and a higher blast resistance of 6.
        DISTORTION_STONE_BRICKS = withItem("distortion_stone_bricks", new Block(props().strength(1.5F, 6.0F).sound(SoundType.DEEPSLATE_BRICKS)));
        // Of the arena blocks, only the mimic gets a plain item. The four floor tiles are
        // registered without one and share the CSBOSS_TILE and CSBOSS_UPDRAFT types in
        // ModBlockEntities.
        CSBOSS_MIMIC = withItem("csboss_mimic", new CsBossMimicBlock(arena().noOcclusion()));
        CSBOSS_PUDDLE = register("csboss_puddle", new CsBossPuddleTileBlock(arena().noOcclusion()));
        CSBOSS_UPDRAFT = register("csboss_updraft", new CsBossUpdraftTileBlock(arena().noOcclusion()));
        CSBOSS_SCORCHED = register("csboss_scorched", new CsBossScorchedTileBlock(arena().noOcclusion()));
        CSBOSS_ELECTRICITY = register("csboss_electricity", new CsBossElectricityTileBlock(arena().noOcclusion()));
        // A block used only for display, with no collision, no occlusion and no item.
        WHIRLWIND_DISPLAY = register("whirlwind_display", new Block(props().noCollission().noOcclusion()));

        PORTAL_SPAWNER = withItem("portal_spawner", new PortalSpawnerBlock(arena()));
        // Gives light 11 in every state and has no collision, so entities pass into it.
        DUNGEON_PORTAL = register("dungeon_portal", new DungeonPortalBlock(arena().noCollission().noOcclusion().lightLevel(state -> 11)));
        DUNGEON_PORTAL_EFFECT = register("dungeon_portal_effect", new Block(props().noCollission().noOcclusion()));
        // The spawner and the anchor both have items and use arena() properties, so they can be
        // placed from an item but cannot be mined in survival.
        ULTRA_SPAWN_ANCHOR = withItem("ultra_spawn_anchor", new UltraSpawnAnchorBlock(arena()));
        // A marker that structures place where a sub-dungeon's exit opens, facing the way it will face.
        HOOPA_RING_PORTAL = withItem("hoopa_ring_portal", new HorizontalModelBlock(arena().noOcclusion(),
                HorizontalModelBlock.Settings.builder().build()));
        // The sub-dungeon device, placed in parent dungeons; using it opens the Ultra Warp Ride.
        ULTRA_ENTRANCE_PORTAL = withItem("ultra_entrance_portal", new UltraEntrancePortalBlock(arena().noOcclusion()));
        // A sub-dungeon's exit, put where the structure's hoopa ring marker stood.
        ULTRA_WORMHOLE = register("ultra_wormhole", new UltraWormholeBlock(arena().noCollission().noOcclusion().lightLevel(state -> 11)));

        // The normal statue can be mined, with hardness 1.5 and resistance 6, while the creative
        // statue below uses arena().
        POKESTATUE = withItem("pokestatue", new PokeStatueBlock(props().noOcclusion().strength(1.5F, 6.0F)));
        CREATIVE_STATUE = withItem("creative_statue", new CreativeStatueBlock(arena().noOcclusion()));
        POKESTATUE_HOLOGRAM_DISPLAY = register("pokestatue_hologram_display", new Block(props().noCollission().noOcclusion()));
    }

    /**
     * Starts a fresh properties chain on every call, so no two blocks share one builder.
     */
    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    /** Unbreakable in survival, like the other arena and dungeon fixtures. */
    private static BlockBehaviour.Properties arena() {
        // A hardness of -1 makes the block impossible to mine in vanilla, and the very large
        // resistance keeps explosions from breaking it.
        return props().strength(-1.0F, 3600000.0F);
    }

    /** Piles are walked into, not on; they decay in the rain on random ticks. */
    private static BlockBehaviour.Properties leafPile() {
        return props().noCollission().randomTicks().strength(0.1F).sound(SoundType.AZALEA_LEAVES);
    }

    /**
     * Records the block before registering it, so withItems() lists blocks in registration order.
     * The registered block is returned so it can be stored in its field.
     */
    private static Block withItem(String name, Block block) {
        WITH_ITEMS.add(block);
        return register(name, block);
    }

    /**
     * Registers the block in the block registry under the mod's namespace with the given path, and
     * returns that block.
     */
    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), block);
    }
}

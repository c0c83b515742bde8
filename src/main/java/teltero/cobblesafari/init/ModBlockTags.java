/*
 * Declares keys for three block tags in the mod's namespace. The keys only name the tags; which
 * blocks belong to them is decided by data files loaded with the game's data.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The mod's block tags; their members come from data/cobblesafari/tags/block/*.json.
 */
public final class ModBlockTags {
    /** Blocks whose top sits a pixel low (paths), which things on them sink to match. */
    public static final TagKey<Block> LOWERED_SUPPORTS = create("lowered_supports");
    /** Ultraspace floor blocks that its shrubs and barriers stand on. */
    public static final TagKey<Block> ULTRASPACE_GROUND = create("ultraspace_ground");
    /** Blocks an ultraspace plant can be set on. */
    public static final TagKey<Block> ULTRASPACE_PLANT_SUPPORTS = create("ultraspace_plant_supports");

    private ModBlockTags() {}

    /**
     * Only builds a key in the block registry. A name with no matching tag file gives a tag that
     * holds no blocks.
     */
    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name));
    }
}

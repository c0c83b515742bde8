// Stand-in for Minecraft's SinglePoolElement: a piece that is one structure template, placed unrotated.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class SinglePoolElement extends StructurePoolElement {
    private final ResourceLocation location;

    public SinglePoolElement(ResourceLocation location) {
        this.location = location;
    }

    private StructureTemplate template(StructureTemplateManager templates) {
        return templates.get(location).orElseThrow(() -> new IllegalStateException("Missing template " + location));
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos pos, Rotation rotation) {
        // Rotation is ignored here, unlike Minecraft, which rotates the box.
        return template(templates).getBoundingBox(new StructurePlaceSettings(), pos);
    }

    @Override
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, StructureManager structureManager,
                         ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation, BoundingBox box,
                         RandomSource random, LiquidSettings liquidSettings, boolean keepJigsaws) {
        if (rotation != Rotation.NONE) throw new UnsupportedOperationException("The stand-in places templates unrotated");
        // The box, the liquid settings and keepJigsaws are ignored here. Minecraft clips placement
        // to the box and, unless keepJigsaws is set, replaces jigsaw blocks.
        return template(templates).placeInWorld(level, offset, pos, new StructurePlaceSettings(), random, Block.UPDATE_CLIENTS);
    }

    @Override
    public String toString() { return "Single[" + location + "]"; }
}

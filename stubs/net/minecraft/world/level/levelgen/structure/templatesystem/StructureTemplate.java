// Stand-in for Minecraft's StructureTemplate: a saved block layout (size, palette, blocks) read from a structure file,
// placed block by block.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private record StructureBlockInfo(BlockPos pos, BlockState state) {}

    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    /** Reads {size: [x, y, z], palette: [{Name, Properties}], blocks: [{pos: [x, y, z], state: index}]}. */
    public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockGetter, paletteTag.getCompound(i)));
        }
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            // Only the single "palette" list is read, and each block's "nbt" and the template's
            // "entities" are dropped, unlike Minecraft, which also reads "palettes" and keeps
            // both.
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(block.getInt("state"))));
        }
    }

    public Vec3i getSize() { return size; }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
        // The settings are ignored, so rotation and mirror never change the box, unlike Minecraft.
        return BoundingBox.fromCorners(pos, pos.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1));
    }

    /** Sets every block of the layout, offset by {@code offset}; false when it holds none. */
    public boolean placeInWorld(LevelAccessor level, BlockPos offset, BlockPos pos, StructurePlaceSettings settings, RandomSource random,
                                int flags) {
        // The pos, settings and random arguments are ignored, so there are no processors, rotation
        // or mirror, unlike Minecraft.
        for (StructureBlockInfo info : blocks) {
            level.setBlock(offset.offset(info.pos().getX(), info.pos().getY(), info.pos().getZ()), info.state(), flags);
        }
        return !blocks.isEmpty();
    }
}

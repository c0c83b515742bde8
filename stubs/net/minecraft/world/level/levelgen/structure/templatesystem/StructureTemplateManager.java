// Stand-in for Minecraft's StructureTemplateManager: the data packs' structure files (structure/<path>.nbt), read on
// first use.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final ResourceManager resources;
    private final Map<ResourceLocation, Optional<StructureTemplate>> structures = new ConcurrentHashMap<>();

    public StructureTemplateManager(ResourceManager resources) {
        this.resources = resources;
    }

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return structures.computeIfAbsent(id, this::load);
    }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        // Only data pack resources are searched, unlike Minecraft, which first looks in the
        // world's generated structures.
        Optional<Resource> file = resources.getResource(id.withPath("structure/" + id.getPath() + ".nbt"));
        if (file.isEmpty()) return Optional.empty();
        try (InputStream in = file.get().open()) {
            StructureTemplate template = new StructureTemplate();
            // The NBT is read without data version upgrading, unlike Minecraft.
            template.load(key -> Optional.ofNullable(BuiltInRegistries.BLOCK.get(key.location()))
                    .map(block -> new Holder.Reference<>(key, block)), NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(template);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}

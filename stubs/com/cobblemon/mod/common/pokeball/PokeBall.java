// Stand-in for Cobblemon's PokeBall: a kind of Poké Ball and its item.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class PokeBall {
    private final ResourceLocation name;
    private final Item item;

    public PokeBall(ResourceLocation name, Item item) {
        this.name = name;
        this.item = item;
    }

    public ResourceLocation getName() { return name; }

    public Item item() { return item; }
}

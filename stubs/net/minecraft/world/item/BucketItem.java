// Stand-in for Minecraft's BucketItem: a bucket, empty or holding a fluid (placing and picking up fluids are not modelled).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getContent() { return content; }
}

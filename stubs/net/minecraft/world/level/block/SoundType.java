// Stand-in for Minecraft's SoundType: the sounds of placing, breaking and walking on a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType SAND = of("sand");
    public static final SoundType METAL = of("metal");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves");
    public static final SoundType AMETHYST_CLUSTER = of("amethyst_cluster");
    public static final SoundType CROP = of("crop");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    /**
     * This sound type holds only break and place sounds, unlike Minecraft's, which also has step,
     * hit and fall sounds and takes all five in its constructor.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F,
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".break")),
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".place")));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
}

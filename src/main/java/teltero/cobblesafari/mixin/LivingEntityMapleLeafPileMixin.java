package teltero.cobblesafari.mixin;

import teltero.cobblesafari.block.nature.MapleLeafPileBlock;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Softens fall impacts onto Maple Leaf Piles by scaling the fall distance before vanilla computes
 * fall damage from it.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMapleLeafPileMixin {

    /**
     * Fall distances up to this value are left unchanged.
     */
    private static final float NO_DAMAGE_BELOW = 3.0F;

    @ModifyVariable(method = "causeFallDamage", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float cobblesafari$softenOnMapleLeafPile(float fallDistance) {
        // Short falls are returned unchanged without looking up the block.
        if (fallDistance <= NO_DAMAGE_BELOW) return fallDistance;
        LivingEntity self = (LivingEntity) (Object) this;

        // Only the block at the entity's own position counts, not the one below it.
        BlockState atFeet = self.level().getBlockState(self.blockPosition());
        if (!(atFeet.getBlock() instanceof MapleLeafPileBlock)) return fallDistance;

        // The factor depends on the pile's layer count. For example, a factor of 0.5 turns a
        // 10-block fall into 5.
        return fallDistance * MapleLeafPileBlock.fallSofteningFactor(atFeet.getValue(BlockStateProperties.LAYERS));
    }
}

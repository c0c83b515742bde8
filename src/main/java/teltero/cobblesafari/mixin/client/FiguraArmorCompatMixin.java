package teltero.cobblesafari.mixin.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tells Figura that recon armor and the Nihilego hat bring their own armor models.
 *
 * <p>The target is given by class name and marked {@code @Pseudo}, so the mixin is
 * skipped when Figura is not installed.</p>
 */
@Pseudo
@Mixin(targets = "org.figuramc.figura.compat.GeckoLibCompat", remap = false)
public abstract class FiguraArmorCompatMixin {

    /**
     * Because require = 0, a missing target method does not fail mixin loading.
     */
    @Inject(method = "armorHasCustomModel", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void cobblesafari$ownArmorModels(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items from other namespaces keep Figura's own answer.
        if (!"cobblesafari".equals(id.getNamespace())) return;
        String path = id.getPath();
        // Any item path starting with recon_armor_ matches, so new pieces with that prefix are
        // covered without changes here.
        if (path.startsWith("recon_armor_") || "nihilego_hat".equals(path)) {
            cir.setReturnValue(true);
        }
    }
}

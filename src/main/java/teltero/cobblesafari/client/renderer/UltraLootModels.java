/*
 * Holds the resource ids of three entity models and returns their baked models through a lookup
 * function installed from outside. Until setStandaloneLookup has been called, get answers with the
 * model manager's missing model, so callers can ask for a model at any time without a null check.
 */
package teltero.cobblesafari.client.renderer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class UltraLootModels {

    public static final ResourceLocation CELESTEELA_PROJECTILE = ResourceLocation.fromNamespaceAndPath("cobblesafari", "entity/celesteela_projectile");
    public static final ResourceLocation PAPER_PLANE = ResourceLocation.fromNamespaceAndPath("cobblesafari", "entity/paper_plane");
    public static final ResourceLocation SAFARI_EXIT_DRONE = ResourceLocation.fromNamespaceAndPath("cobblesafari", "entity/safari_exit_drone");

    public static final List<ResourceLocation> STANDALONE = List.of(CELESTEELA_PROJECTILE, PAPER_PLANE, SAFARI_EXIT_DRONE);

    private static Function<ResourceLocation, BakedModel> standaloneLookup;

    private UltraLootModels() {}

    /** Sets the resolver used for the standalone models; until then the missing model is returned. */
    public static void setStandaloneLookup(Function<ResourceLocation, BakedModel> lookup) {
        standaloneLookup = lookup;
    }

    public static BakedModel get(ResourceLocation id) {
        // The lookup is read on every call, so a later setStandaloneLookup takes effect at once
        // for all callers.
        return standaloneLookup != null ? standaloneLookup.apply(id) : Minecraft.getInstance().getModelManager().getMissingModel();
    }
}

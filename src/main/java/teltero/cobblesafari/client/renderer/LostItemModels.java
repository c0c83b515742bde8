package teltero.cobblesafari.client.renderer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

/**
 * Accessor for the standalone models the lost-item skins use.
 *
 * <p>Until a lookup is set, every id resolves to the missing model.
 */
public final class LostItemModels {

	public static final ResourceLocation FLOATING_AURA =
		ResourceLocation.fromNamespaceAndPath("cobblesafari", "block/lost_item_floating_aura");

	/** Ids of the standalone models. */
	public static final List<ResourceLocation> STANDALONE = List.of(FLOATING_AURA);

	/**
	 * While null, get() returns the missing model.
	 */
	private static Function<ResourceLocation, BakedModel> standaloneLookup;

	private LostItemModels() {
	}

	/**
	 * Later get() calls use the new lookup. Passing null restores the missing-model fallback.
	 */
	public static void setStandaloneLookup(Function<ResourceLocation, BakedModel> lookup) {
		standaloneLookup = lookup;
	}

	/**
	 * Returns whatever the lookup yields for the id, with no check of its own.
	 */
	public static BakedModel get(ResourceLocation id) {
		return standaloneLookup != null
			? standaloneLookup.apply(id)
			: Minecraft.getInstance().getModelManager().getMissingModel();
	}
}

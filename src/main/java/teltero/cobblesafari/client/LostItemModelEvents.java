/*
 * Fires during client model registration on the mod bus; only ids already in
 * LostItemModels.STANDALONE at that moment are queued for baking, so entries added afterwards are
 * neither baked nor resolvable through the lookup installed here.
 */
package teltero.cobblesafari.client;

import teltero.cobblesafari.client.renderer.LostItemModels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Registers the standalone Lost item models for baking and hands
 * {@link LostItemModels} a lookup to fetch them from the model manager.
 */
@EventBusSubscriber(modid = "cobblesafari", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LostItemModelEvents {

    private LostItemModelEvents() {
    }

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        for (ResourceLocation id : LostItemModels.STANDALONE) {
            event.register(ModelResourceLocation.standalone(id));
        }
        // The lambda asks the current model manager each time it is called, so it picks up models
        // rebaked by a later resource reload without being installed again.
        LostItemModels.setStandaloneLookup(id -> Minecraft.getInstance().getModelManager()
                .getModel(ModelResourceLocation.standalone(id)));
    }
}

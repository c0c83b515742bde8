/*
 * Queues every id in UltraWarpDiveModels.STANDALONE as a standalone model during client model
 * registration, then installs a lookup that UltraWarpDiveModels can use to fetch the baked result
 * by id.
 */
package teltero.cobblesafari.client;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/** Registers the standalone Ultra Warp Dive models for baking. */
@EventBusSubscriber(modid = "cobblesafari", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UltraWarpDiveModelEvents {

    private UltraWarpDiveModelEvents() {
    }

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        for (ResourceLocation id : UltraWarpDiveModels.STANDALONE) {
            event.register(ModelResourceLocation.standalone(id));
        }
        // The lookup reads the current model manager each time it is called, so it reflects the
        // most recent bake rather than the one at install time.
        UltraWarpDiveModels.setStandaloneLookup(id -> Minecraft.getInstance().getModelManager()
                .getModel(ModelResourceLocation.standalone(id)));
    }
}

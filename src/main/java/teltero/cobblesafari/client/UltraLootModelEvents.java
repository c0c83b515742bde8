/*
 * Fires during client model registration on the mod bus; ids present in UltraLootModels.STANDALONE
 * at that point are queued as standalone models, and later additions are neither baked nor
 * reachable through the lookup installed here.
 */
package teltero.cobblesafari.client;

import teltero.cobblesafari.client.renderer.UltraLootModels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Registers the standalone Ultra Loot models for baking and hands
 * {@link UltraLootModels} a lookup to fetch them from the model manager.
 */
@EventBusSubscriber(modid = "cobblesafari", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UltraLootModelEvents {

    private UltraLootModelEvents() {
    }

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        for (ResourceLocation id : UltraLootModels.STANDALONE) {
            event.register(ModelResourceLocation.standalone(id));
        }
        // Each call resolves through the current model manager, so results follow any later
        // resource reload without reinstalling the function.
        UltraLootModels.setStandaloneLookup(id -> Minecraft.getInstance().getModelManager()
                .getModel(ModelResourceLocation.standalone(id)));
    }
}

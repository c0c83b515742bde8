/*
 * Fires the ULTRA_BEAST_CAUGHT advancement criterion when a player catches a Pokémon labelled
 * "ultra_beast" inside a cobblesafari dimension whose path begins with "dungeon_ultra". register
 * adds one capture listener per call.
 */
package teltero.cobblesafari.event;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;

import kotlin.Unit;

import teltero.cobblesafari.advancement.ModCriteria;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class UltraBeastCatchHandler {

    /**
     * A prefix rather than an exact id, so any number of ultra dungeon dimensions qualify.
     */
    private static final String ULTRA_SPACE_DIM_PREFIX = "dungeon_ultra";

    private UltraBeastCatchHandler() {}

    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, (PokemonCapturedEvent ev) -> {
            ServerPlayer player = ev.getPlayer();
            ResourceLocation dim = player.level().dimension().location();
            // Both the namespace and the path prefix must match. For example,
            // "cobblesafari:dungeon_ultra_2" passes, but a "dungeon_ultra" path in another
            // namespace does not. The string tests run before the label lookup.
            if (dim.getNamespace().equals("cobblesafari")
                    && dim.getPath().startsWith(ULTRA_SPACE_DIM_PREFIX)
                    && ev.getPokemon().hasLabels("ultra_beast")) {
                ModCriteria.ULTRA_BEAST_CAUGHT.trigger(player);
            }
            return Unit.INSTANCE;
        });
    }
}

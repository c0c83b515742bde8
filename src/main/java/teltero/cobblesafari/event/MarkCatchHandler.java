/*
 * Gives a freshly caught Pokémon a chance at a location mark, chosen by the dimension its catcher
 * stands in. register adds one listener to Cobblemon's capture event, and each call adds another.
 * The listener reads the player's dimension id. It passes the safari or dungeon mark to
 * RibbonAwards.rollMark and ignores all other dimensions.
 */
package teltero.cobblesafari.event;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;

import kotlin.Unit;

import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.mark.RibbonAwards;

import net.minecraft.server.level.ServerPlayer;

public final class MarkCatchHandler {

    /**
     * The same chance value is passed for both the safari mark and the dungeon mark.
     */
    private static final double MARK_CHANCE = 0.10D;
    private static final String SAFARI_DIMENSION = "cobblesafari:domedimension";

    private MarkCatchHandler() {}

    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, (PokemonCapturedEvent ev) -> {
            ServerPlayer player = ev.getPlayer();
            // This is the full "namespace:path" id, so the safari check below is an exact string
            // match.
            String dimension = player.level().dimension().location().toString();
            // The safari test runs first, so the dome dimension always yields the safari mark even
            // if isDungeonDimension would also accept it.
            if (SAFARI_DIMENSION.equals(dimension)) {
                RibbonAwards.rollMark(player, ev.getPokemon(), RibbonAwards.MARK_SAFARI, MARK_CHANCE);
            } else if (DungeonDimensions.isDungeonDimension(dimension)) {
                RibbonAwards.rollMark(player, ev.getPokemon(), RibbonAwards.MARK_DUNGEON, MARK_CHANCE);
            }
            // The subscriber is a Kotlin function type, so the lambda must return Unit.
            return Unit.INSTANCE;
        });
    }
}

// Stand-in for Cobblemon's PokemonBattle: two sides fighting, registered while it runs; ending it posts the victory event.
package com.cobblemon.mod.common.api.battles.model;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final List<BattleActor> side1;
    private final List<BattleActor> side2;

    public PokemonBattle(List<BattleActor> side1, List<BattleActor> side2) {
        this.side1 = List.copyOf(side1);
        this.side2 = List.copyOf(side2);
    }

    public UUID getBattleId() { return battleId; }

    public List<BattleActor> getActors() {
        return java.util.stream.Stream.concat(side1.stream(), side2.stream()).toList();
    }

    /** Ends the battle with side 1 or side 2 the winner, unregisters it and posts {@code BATTLE_VICTORY}. */
    public void end(boolean side1Won, boolean wasWildCapture) {
        BattleRegistry.closeBattle(this);
        getActors().forEach(actor -> actor.getPokemonList().stream().map(BattlePokemon::getOriginalPokemon)
                .filter(p -> p.getEntity() != null).forEach(p -> p.getEntity().setBattling(false)));
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this, side1Won ? side1 : side2, side1Won ? side2 : side1, wasWildCapture));
    }
}

// Stand-in for Cobblemon's Learnset: the moves a form learns from eggs and TMs.
package com.cobblemon.mod.common.api.pokemon.moves;

import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

public class Learnset {
    private final List<MoveTemplate> eggMoves = new ArrayList<>();
    private final List<MoveTemplate> tmMoves = new ArrayList<>();

    public List<MoveTemplate> getEggMoves() { return eggMoves; }
    public List<MoveTemplate> getTmMoves() { return tmMoves; }
}

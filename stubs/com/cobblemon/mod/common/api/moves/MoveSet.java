// Stand-in for Cobblemon's MoveSet: the up to four moves a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    private final List<Move> moves = new ArrayList<>();

    public List<Move> getMoves() { return List.copyOf(moves); }

    /** Learns the move in the first free slot; false when four are known or it is already known. */
    public boolean add(Move move) {
        if (moves.size() >= 4 || moves.stream().anyMatch(m -> m.getTemplate() == move.getTemplate())) return false;
        return moves.add(move);
    }

    public void clear() { moves.clear(); }
}

/*
 * The constructor copies both lists, so later edits to the passed lists never reach the record.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import java.util.List;

public record HyperspaceZone(int star, List<String> types, List<String> targetSpecies) {
    public HyperspaceZone {
        types = List.copyOf(types);
        targetSpecies = List.copyOf(targetSpecies);
    }
}

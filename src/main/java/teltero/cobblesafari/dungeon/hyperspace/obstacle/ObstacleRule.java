package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable clear rule for one {@link ObstacleKind}, read from data.
 *
 * @param anyMove accept any damaging move, ignoring type and move ids
 * @param message translation key shown when no sent-out Pokémon has a matching move
 * @param lootTable loot table rolled per cleared block, or {@code null} for none
 */
public record ObstacleRule(
        ObstacleKind kind,
        Set<String> types,
        Set<String> moves,
        boolean anyMove,
        String message,
        @Nullable ResourceLocation lootTable
) {

    public ObstacleRule {
        // Set.copyOf makes both sets unmodifiable and throws on a null set or null element.
        types = Set.copyOf(types);
        moves = Set.copyOf(moves);
    }

    /** True if any move is allowed, or the type id or the move name is listed. */
    public boolean accepts(String typeId, String moveId) {
        // Exact string matches. The loader lowercases listed entries, so ids must arrive in that
        // form to match.
        return anyMove || types.contains(typeId) || moves.contains(moveId);
    }

    public @Nullable ResourceLocation lootTable() {
        return lootTable;
    }
}

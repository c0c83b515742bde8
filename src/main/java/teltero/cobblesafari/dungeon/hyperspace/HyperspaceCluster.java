package teltero.cobblesafari.dungeon.hyperspace;

import java.util.List;

import kotlin.ranges.IntRange;

/**
 * One cluster: a group of species of one star rank and type, picked by {@code weight}.
 */
public record HyperspaceCluster(
        String id,
        int star,
        String type,
        double weight,
        List<Member> members
) {

    public HyperspaceCluster {
        // Copies the list so later changes to the caller's list don't reach the record; the copy
        // is unmodifiable and rejects null elements.
        members = List.copyOf(members);
    }

    /** The member with the highest rarity; the first one wins a tie. */
    public Member lead() {
        // Needs at least one member. The loader never builds a cluster with an empty member list.
        Member best = members.get(0);
        for (Member member : members) {
            // Strict comparison, so on equal rarity the earlier member stays the lead.
            if (member.rarity() > best.rarity()) {
                best = member;
            }
        }
        return best;
    }

    /**
     * One member of a cluster.
     *
     * @param rarity     within the cluster, always above zero
     * @param level      the wild roll range
     * @param position   free text, {@code grounded} when not given
     */
    public record Member(
            String pokemon,
            int rarity,
            IntRange level,
            IntRange alphaLevel,
            String position
    ) {

        /** The species alone - the part of {@code pokemon} before the first space. */
        public String speciesName() {
            // The loader checks the species with the same split, so "bayleef extra" gives
            // "bayleef".
            int space = pokemon.indexOf(' ');
            return space < 0 ? pokemon : pokemon.substring(0, space);
        }
    }
}

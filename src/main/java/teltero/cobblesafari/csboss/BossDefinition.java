/*
 * Immutable description of one boss fight, read by the battle code: the boss and minion species,
 * the arena's half width, the attack ids that CsBossAttacks turns into attacks, and whether those
 * attacks may overlap.
 */
package teltero.cobblesafari.csboss;

import java.util.List;

import teltero.cobblesafari.csboss.attack.CsBossAttacks;

/**
 * What a boss is and how it fights: its species, its minions' species (blank for its own), the half side of its
 * square arena, the ids of its attacks, and whether those attacks may run at the same time (one per category).
 */
public record BossDefinition(String specie, String minionSpecie, int playerRadius, List<String> attacks,
                             boolean allowSimultaneousAttacks) {

    /** The boss of the Bell Tower: Ho-Oh, with every attack, one at a time, in a 16-block arena. */
    public static final BossDefinition DEFAULT = new BossDefinition("hooh", "", 16, CsBossAttacks.ids(), false);

    /** The minions' species: the minion species when set, otherwise the boss's own. */
    public String effectiveMinionSpecie() {
        // isBlank also treats a whitespace-only value as unset, so "hooh" with a minion species of
        // "  " gives "hooh".
        return minionSpecie.isBlank() ? specie : minionSpecie;
    }
}

package teltero.cobblesafari.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Secret Base PC's tiers: each tier's battery cap and the cost of each of its effects. The server holds them;
 * a client holds the copy that the server last sent it.
 */
public final class SecretBasePCConfig {

    /** One tier: its battery cap, and the battery each effect costs, by effect index. */
    public record TierSnapshot(int maxBattery, int[] effectCosts) {}

    private static final List<TierSnapshot> TIERS = List.of(
            new TierSnapshot(100, new int[] {10, 20, 30}),
            new TierSnapshot(200, new int[] {8, 16, 24}),
            new TierSnapshot(400, new int[] {5, 10, 15}));

    /** Empty until the server's tiers arrive. */
    private static volatile List<TierSnapshot> clientTiers = List.of();

    private SecretBasePCConfig() {}

    /** A copy of the server's tiers, lowest first. */
    public static List<TierSnapshot> snapshotTiers() {
        List<TierSnapshot> copy = new ArrayList<>(TIERS.size());
        for (TierSnapshot tier : TIERS) {
            copy.add(new TierSnapshot(tier.maxBattery(), tier.effectCosts().clone()));
        }
        return copy;
    }

    /** Client side: replaces the client's copy with the tiers the server sent. */
    public static void applyClientSync(List<TierSnapshot> tiers) {
        clientTiers = List.copyOf(tiers);
    }

    /** Client side: the tiers the server last sent. */
    public static List<TierSnapshot> clientTiers() {
        return clientTiers;
    }
}

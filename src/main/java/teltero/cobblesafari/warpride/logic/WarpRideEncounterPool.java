package teltero.cobblesafari.warpride.logic;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.onboarding.SpeciesAvailability;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * The ride's encounters: weighted {@code pokemon} entries and an optional
 * {@code fallback} species.
 *
 * <p>Entries whose species is missing or not implemented are skipped during
 * a draw. The fallback is used only when nothing else can be drawn, and only
 * if it is usable itself; otherwise the draw yields {@code null}.
 */
public record WarpRideEncounterPool(List<WarpRideEncounterPool.Entry> entries, @Nullable String fallback) {

    public static final WarpRideEncounterPool EMPTY = new WarpRideEncounterPool(List.of(), null);

    /** A species spec with its draw weight. */
    public record Entry(String pokemon, int weight) {}

    /** What the roll produced, and whether it came from the fallback. */
    public record Draw(String pokemon, boolean fromFallback) {}

    /** Why a spec resolves or not; the two failures read differently in a log. */
    public enum Availability {
        USABLE,
        NOT_FOUND,
        NOT_IMPLEMENTED
    }

    public WarpRideEncounterPool {
        // Makes the list immutable. List.copyOf throws on a null list or a null entry.
        entries = List.copyOf(entries);
    }

    public boolean isEmpty() {
        // A pool whose entries all fail to resolve is not empty here, yet draw() can still return
        // null for it.
        return entries.isEmpty() && fallback == null;
    }

    /**
     * Roll proportionally to the weights among the entries that resolve and
     * are implemented; if the roll comes back empty (empty list, or everything
     * filtered out), fall back to {@code fallback} when it is non-null and
     * usable, else {@code null}.
     */
    @Nullable
    public Draw draw(RandomSource random) {
        // Availability is checked again on every draw; nothing is cached.
        List<Entry> usable = new ArrayList<>(entries.size());
        int total = 0;
        for (Entry entry : entries) {
            if (availability(entry.pokemon()) == Availability.USABLE) {
                usable.add(entry);
                total += entry.weight();
            }
        }
        // nextInt needs a positive bound, so when nothing is usable the draw goes straight to the
        // fallback. With weights 3 and 1 the total is 4: rolls 0..2 pick the first entry and 3
        // picks the second. A weight of 0 is never picked.
        if (total > 0) {
            int roll = random.nextInt(total);
            for (Entry entry : usable) {
                roll -= entry.weight();
                if (roll < 0) return new Draw(entry.pokemon(), false);
            }
        }
        if (fallback != null && availability(fallback) == Availability.USABLE) {
            return new Draw(fallback, true);
        }
        return null;
    }

    /** Species resolves AND is implemented — the same two conditions {@code draw} filters on. */
    public static Availability availability(String spec) {
        Species species = SpeciesAvailability.resolveSpecies(spec);
        if (species == null) return Availability.NOT_FOUND;
        return species.getImplemented() ? Availability.USABLE : Availability.NOT_IMPLEMENTED;
    }

    @Nullable
    public String fallback() {
        return fallback;
    }
}

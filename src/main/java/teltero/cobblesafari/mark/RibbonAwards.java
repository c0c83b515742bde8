/*
 * Defines mod mark and ribbon ids and grants them by random roll. A mark goes to one given
 * Pokémon, and a ribbon goes to one random party member that lacks it. Each roll draws from the
 * player's random source before the lookup, so an unregistered id still uses up a draw.
 */
package teltero.cobblesafari.mark;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class RibbonAwards {

    private RibbonAwards() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }

    public static final ResourceLocation MARK_DUNGEON = id("mark_dungeon");
    public static final ResourceLocation MARK_SAFARI = id("mark_safari");
    public static final ResourceLocation RIBBON_UNDERGROUND = id("ribbon_underground");
    public static final ResourceLocation RIBBON_PARIS = id("ribbon_paris");
    public static final ResourceLocation RIBBON_ULTRASPACE = id("ribbon_dungeon_ultraspace");

    /** Rolls a chance to give a mark to the given Pokémon if it does not have it yet. */
    public static void rollMark(ServerPlayer player, Pokemon pokemon, ResourceLocation markId, double chance) {
        // nextDouble is in [0,1), so a chance of 0.25 passes when the draw is below 0.25, and a
        // chance of 1.0 or more always passes.
        if (chance <= 0.0 || player.getRandom().nextDouble() >= chance) return;
        Mark mark = Marks.getByIdentifier(markId);
        // An unregistered mark id is skipped without a log entry, unlike in rollRibbon.
        if (mark != null && !pokemon.getMarks().contains(mark)) {
            pokemon.exchangeMark(mark, true);
        }
    }

    /** Rolls a chance to give a ribbon to one random party Pokémon that does not have it yet. */
    public static void rollRibbon(ServerPlayer player, ResourceLocation ribbonId, double chance) {
        if (chance <= 0.0 || player.getRandom().nextDouble() >= chance) return;
        Mark ribbon = Marks.getByIdentifier(ribbonId);
        if (ribbon == null) {
            CobbleSafari.LOGGER.warn("[Ribbons] Unknown ribbon {}", ribbonId);
            return;
        }
        List<Pokemon> candidates = new ArrayList<>();
        // Null party slots and members that already hold the ribbon are left out, so a party where
        // all members hold it gets nothing.
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (pokemon != null && !pokemon.getMarks().contains(ribbon)) {
                candidates.add(pokemon);
            }
        }
        if (candidates.isEmpty()) return;
        // nextInt(size) is in [0,size), so with three candidates each has a one-in-three pick.
        candidates.get(player.getRandom().nextInt(candidates.size())).exchangeMark(ribbon, true);
    }
}

/*
 * Declares three custom statistic ids, registers them as vanilla custom stats, and offers two ways
 * to award them to a server player. The ids are built once, when the class loads, so the same
 * ResourceLocation objects are used for registration and for awarding.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;

/**
 * The mod's custom statistics.
 */
public final class ModStats {
    public static final ResourceLocation OBSTACLES_CLEARED = id("obstacles_cleared");
    public static final ResourceLocation DIMENSIONAL_TASKS_COMPLETED = id("dimensional_tasks_completed");
    public static final ResourceLocation DISTORTION_POKEMON_DEFEATED = id("distortion_pokemon_defeated");

    private ModStats() {}

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name);
    }

    public static void register() {
        for (ResourceLocation stat : new ResourceLocation[]{OBSTACLES_CLEARED, DIMENSIONAL_TASKS_COMPLETED, DISTORTION_POKEMON_DEFEATED}) {
            Registry.register(BuiltInRegistries.CUSTOM_STAT, stat, stat);
            // Calling get with a formatter creates and caches the Stat for this id, so later
            // lookups without a formatter find it already made with the DEFAULT format.
            Stats.CUSTOM.get(stat, StatFormatter.DEFAULT);
        }
    }

    public static void award(ServerPlayer player, ResourceLocation stat) {
        // Adds exactly one to the statistic; awardStat turns the id into its Stat.
        player.awardStat(stat);
    }

    /** Adds {@code amount} to the player's statistic and returns its new total. */
    public static int addAndGet(ServerPlayer player, ResourceLocation stat, int amount) {
        Stat<ResourceLocation> counted = Stats.CUSTOM.get(stat);
        player.awardStat(counted, amount);
        // The total is read back from the player's stats counter after the increment, so an amount
        // of 0 just returns the current value.
        return player.getStats().getValue(counted);
    }
}

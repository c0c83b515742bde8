/*
 * Creates the mod's advancement triggers as shared constants and registers them in the
 * trigger-type registry under the mod namespace. Game code fires them through these constants, and
 * advancement JSON refers to them by their registered ids. register has to run while the vanilla
 * registries accept entries, which is why it is called from the common init.
 */
package teltero.cobblesafari.advancement;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's advancement triggers.
 */
public final class ModCriteria {
    /**
     * PlayerTrigger carries no conditions, so these criteria are met on the first firing.
     */
    public static final PlayerTrigger HAUNTED_MONITOR_FREED = new PlayerTrigger();
    public static final PlayerTrigger ULTRA_BEAST_CAUGHT = new PlayerTrigger();
    public static final PlayerTrigger OBJECTIVES_COMPLETED = new PlayerTrigger();
    /** The player's running total of obstacles cleared. */
    public static final CountTrigger OBSTACLE_CLEARED = new CountTrigger("count");
    /** The player's running total of Pokémon defeated in the Wild Distortion. */
    public static final CountTrigger DISTORTION_DEFEAT = new CountTrigger("count");
    /** The star rating of the wild zone entered. */
    public static final CountTrigger WILD_ZONE_ENTERED = new CountTrigger("star");
    /** The warp ride destination reached. */
    public static final IdTrigger WARP_DESTINATION_REACHED = new IdTrigger("destination");

    private ModCriteria() {}

    public static void register() {
        // Each name becomes the id "cobblesafari:<name>", such as
        // "cobblesafari:haunted_monitor_freed", which is the string the advancement files use.
        register("haunted_monitor_freed", HAUNTED_MONITOR_FREED);
        register("ultra_beast_caught", ULTRA_BEAST_CAUGHT);
        register("objectives_completed", OBJECTIVES_COMPLETED);
        register("obstacle_cleared", OBSTACLE_CLEARED);
        register("distortion_defeat", DISTORTION_DEFEAT);
        register("wild_zone_entered", WILD_ZONE_ENTERED);
        register("warp_destination_reached", WARP_DESTINATION_REACHED);
    }

    private static void register(String name, CriterionTrigger<?> trigger) {
        // Registering the same name twice would fail, so each trigger appears once in the list
        // above.
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), trigger);
    }
}

package teltero.cobblesafari.client;

import teltero.cobblesafari.item.ultraloot.UltraCanonItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Item property value suppliers for the Ultra Loot items. */
public final class UltraLootItemProperties {

    /**
     * Property name that item model overrides key on.
     */
    public static final String CANON_EMPTY = "empty";

    private UltraLootItemProperties() {
    }

    /** 0.0 when the canon is charged, 1.0 otherwise. */
    public static float canonEmpty(ItemStack stack, @Nullable ClientLevel level,
                                   @Nullable LivingEntity entity, int seed) {
        // The value depends only on the stack, so level, entity and seed are ignored.
        return UltraCanonItem.isCharged(stack) ? 0.0F : 1.0F;
    }
}

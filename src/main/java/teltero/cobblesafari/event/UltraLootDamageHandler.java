/*
 * Decides whether incoming damage to an entity should proceed. It returns false only on the
 * server, for a player who is actively blocking with a Stakataka shield against a source the block
 * stops, after onBlocked has run. Every other case returns true.
 */
package teltero.cobblesafari.event;

import teltero.cobblesafari.item.ultraloot.StakatakaShieldItem;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class UltraLootDamageHandler {

    private UltraLootDamageHandler() {}

    public static boolean onLivingHurt(LivingEntity target, DamageSource source) {
        // The client side always lets damage through.
        if (target.level().isClientSide()) return true;
        if (!(target instanceof Player player)) return true;
        if (!player.isBlocking()) return true;

        ItemStack used = player.getUseItem();
        if (used.getItem() instanceof StakatakaShieldItem) {
            // Raising the shield is not enough. The source itself must count as blocked.
            if (player.isDamageSourceBlocked(source)) {
                StakatakaShieldItem.onBlocked(player, used);
                return false;
            }
            // Hits the raised shield fails to block still land normally.
            return true;
        }
        return true;
    }
}

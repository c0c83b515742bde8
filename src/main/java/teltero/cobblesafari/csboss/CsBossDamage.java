/*
 * Routes boss-attack damage to players through the battle session. Only participants still marked
 * alive and not discarded take hits, and a hit that leaves the player dead or dying marks their
 * participant state as not alive. The short overload builds a mob-attack source from the session's
 * boss, and attack helpers can pass their own source instead.
 */
package teltero.cobblesafari.csboss;

import teltero.cobblesafari.entity.csboss.CsBossEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Damage the boss's attacks deal to the players fighting it. A hit that kills a player takes them out of the
 * fight.
 */
public final class CsBossDamage {

    private CsBossDamage() {}

    /** Hurts the player as an attack of the session's boss. */
    public static void hurt(ServerPlayer player, BossBattleSession session, float amount) {
        CsBossEntity boss = session.getBoss();
        hurt(player, session, player.serverLevel().damageSources().mobAttack(boss), amount);
    }

    /** Hurts the player with {@code source}; only a participant still in the fight is hurt. */
    public static void hurt(ServerPlayer player, BossBattleSession session, DamageSource source, float amount) {
        ParticipantState state = session.getParticipants().get(player.getUUID());
        if (state == null || !state.alive || state.discarded) {
            return;
        }
        player.hurt(source, amount);
        // Checked right after the hit so the state flips in the same tick; later calls for this
        // player then return at the guard above without hurting them.
        if (player.isDeadOrDying()) {
            state.alive = false;
        }
    }

    /** Whether the player is alive and still fighting in a battle of this level (a hit may just have taken them out). */
    public static boolean stillInFight(ServerPlayer player, ServerLevel level) {
        if (!player.isAlive()) {
            return false;
        }
        BossBattleSession session = BossBattleManager.sessionOf(player, level);
        return session != null;
    }
}

/*
 * Lifecycle contract for a boss attack: fresh instances come from CsBossAttacks.create, the
 * session drives each one through begin and then repeated tick calls, and isDone ends it.
 */
package teltero.cobblesafari.csboss.attack;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.entity.csboss.CsBossEntity;

import net.minecraft.server.level.ServerLevel;

/**
 * One of the boss's attacks. The session calls {@link #begin} once when the attack starts, then {@link #tick}
 * every server tick until {@link #isDone()}.
 */
public interface CsBossAttack {

    AttackCategory category();

    void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss);

    void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss);

    boolean isDone();
}

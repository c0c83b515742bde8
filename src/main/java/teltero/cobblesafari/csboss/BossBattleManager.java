package teltero.cobblesafari.csboss;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.entity.csboss.CsBossEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * The running boss battles, by session id. A boss wakes when a player who can fight steps into its arena; the
 * server tick runs the battles; a player logging out leaves theirs; the server stopping ends them all.
 */
public final class BossBattleManager {

    private static final Map<Integer, BossBattleSession> SESSIONS = new LinkedHashMap<>();
    private static int nextId = 1;

    private BossBattleManager() {}

    /** The running battle with that id, or null once it has ended. */
    @Nullable
    public static BossBattleSession getSession(int id) {
        return SESSIONS.get(id);
    }

    /** The running battle of that boss, or null. */
    @Nullable
    public static BossBattleSession sessionOf(CsBossEntity boss) {
        for (BossBattleSession session : SESSIONS.values()) {
            if (session.getBoss() == boss) {
                return session;
            }
        }
        return null;
    }

    /** The battle of this level in which the player is still fighting (alive, not out), or null. */
    @Nullable
    public static BossBattleSession sessionOf(ServerPlayer player, ServerLevel level) {
        for (BossBattleSession session : SESSIONS.values()) {
            ParticipantState st = session.getParticipants().get(player.getUUID());
            if (st != null && st.alive && !st.discarded && session.getBoss().level() == level) {
                return session;
            }
        }
        return null;
    }

    /** The boss's server tick: with no battle yet, one starts once a player who can fight is in its arena. */
    public static void onBossTick(ServerLevel level, CsBossEntity boss) {
        if (sessionOf(boss) != null) {
            return;
        }
        BossDefinition definition = boss.getDefinition();
        for (Player player : level.players()) {
            if (player instanceof ServerPlayer p && BossBattleSession.canFight(p)
                    && BossBattleSession.inArena(boss.position(), boss.getBlockY(), definition.playerRadius(), p.position())) {
                start(level, boss);
                return;
            }
        }
    }

    /** Starts a battle against the boss, with its definition, where it stands. */
    public static BossBattleSession start(ServerLevel level, CsBossEntity boss) {
        BossBattleSession session = new BossBattleSession(nextId++, level, boss, boss.getDefinition());
        SESSIONS.put(session.getId(), session);
        CobbleSafari.LOGGER.info("[CSBoss] battle {} starts against {} with {} player(s)",
                session.getId(), boss.getDefinition().specie(), session.getParticipants().size());
        return session;
    }

    /** Runs the server's battles for one tick; ended ones are dropped. */
    public static void tick(MinecraftServer server) {
        for (BossBattleSession session : new ArrayList<>(SESSIONS.values())) {
            if (session.getLevel().getServer() != server) {
                continue;
            }
            session.tick();
            if (session.isEnded()) {
                SESSIONS.remove(session.getId());
            }
        }
    }

    /** Heals the session's boss by {@code percent} of its maximum health. */
    public static void healBoss(BossBattleSession session, int percent) {
        CsBossEntity boss = session.getBoss();
        boss.heal(boss.getMaxHealth() * percent / 100.0F);
    }

    /** A player logging out leaves every battle they were in. */
    public static void onPlayerLoggedOut(ServerPlayer player) {
        for (BossBattleSession session : SESSIONS.values()) {
            session.discard(player.getUUID());
        }
    }

    /** The server stops: each of its battles ends now and its arena is put back. */
    public static void onServerStopping(MinecraftServer server) {
        for (BossBattleSession session : new ArrayList<>(SESSIONS.values())) {
            if (session.getLevel().getServer() == server) {
                SESSIONS.remove(session.getId());
                session.abort();
            }
        }
    }
}

/*
 * Runs three charge-and-blast cycles on seven colour rings spawned around the boss's position at
 * begin. begin sizes the bands from the session's player radius and spawns the rings. tick steps
 * through the cycles at offsets fixed in the static block: it picks a safe colour through
 * nextSafe, tints the boss through a scoreboard team, and calls blast to damage players by ring.
 * setAlpha, glow and unglow share the ring array and the boss's team state, so begin must run
 * before tick. When the tick count reaches DURATION the rings are discarded and isDone turns true.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Rainbow floor: seven concentric rings around the boss, one per colour. Each cycle
 * picks one safe ring, at most {@link #MAX_COLOR_JUMP} colours away from the previous
 * one, and the boss glows in its colour while charging; then every other ring blasts
 * players standing near floor level.
 */
public class JumpRainbowArcAttack implements CsBossAttack {

    /**
     * Index order matters because a ring's index is its colour's index, nextSafe measures jumps as
     * index distance, and the chime pitch rises with the index.
     */
    private static final ChatFormatting[] FORMATS = {
            ChatFormatting.RED, ChatFormatting.GOLD, ChatFormatting.YELLOW, ChatFormatting.GREEN,
            ChatFormatting.AQUA, ChatFormatting.BLUE, ChatFormatting.LIGHT_PURPLE
    };
    private static final String TEAM_PREFIX = "csboss_rainbow_";
    /** One band more than colours: the innermost ring spans the first two bands. */
    private static final int BANDS = FORMATS.length + 1;
    private static final int MAX_COLOR_JUMP = 3;
    /**
     * One entry per cycle, so its length sets how many cycles run; the first cycle charges longer
     * than the others.
     */
    private static final int[] CHARGE_TICKS = {80, 60, 60};
    private static final int BLAST_TICKS = 8;
    private static final int REST_TICKS = 8;
    /**
     * Filled by the static block with the tick at which each cycle begins.
     */
    private static final int[] CYCLE_START = new int[CHARGE_TICKS.length];
    private static final int DURATION;

    private static final float IDLE_ALPHA = 0.2F;
    private static final float CHARGE_ALPHA = 0.5F;
    private static final float BLAST_ALPHA = 0.9F;
    private static final double HIT_HEIGHT = 3.0;
    private static final float DAMAGE = 5.0F;

    static {
        // Each cycle takes its charge, blast and rest ticks: 80+8+8 and then 60+8+8 give starts 0,
        // 96 and 172, and t ends at 248. The last rest is dropped, so DURATION is 240.
        int t = 0;
        for (int i = 0; i < CHARGE_TICKS.length; i++) {
            CYCLE_START[i] = t;
            t += CHARGE_TICKS[i] + BLAST_TICKS + REST_TICKS;
        }
        DURATION = t - REST_TICKS;
    }

    private final String id;
    private final AttackZoneRingEntity[] rings = new AttackZoneRingEntity[FORMATS.length];
    /**
     * The centre is the boss's position when begin ran, not the arena centre, and it stays fixed
     * while the boss moves.
     */
    private double cx, cz, floorY, bandWidth;
    /**
     * -1 means no colour has been chosen yet, which lets nextSafe offer all seven.
     */
    private int safe = -1;
    private int tick;
    private boolean done;

    public JumpRainbowArcAttack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public AttackCategory category() {
        return AttackCategory.AREA;
    }

    @Override
    public void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        tick = 0;
        done = false;
        safe = -1;
        cx = boss.getX();
        cz = boss.getZ();
        floorY = session.getFloorY();
        double half = session.getPlayerRadius();
        // Eight bands span the half-width, so a player radius of 16 gives bands 2 blocks wide.
        bandWidth = half / BANDS;
        for (int i = 0; i < FORMATS.length; i++) {
            // Ring 0 covers bands 0 and 1 (0 to 2·bandWidth), and every later ring i covers band
            // i+1. The last ring reaches half·√2 plus one block, so it also covers the square's
            // corners.
            float inner = i == 0 ? 0.0F : (float) ((i + 1) * bandWidth);
            float outer = i == FORMATS.length - 1 ? (float) (half * Math.sqrt(2.0) + 1.0) : (float) ((i + 2) * bandWidth);
            // Rings are given 20 ticks beyond the attack's length, but tick discards them itself
            // when the attack ends.
            rings[i] = session.trackAttackEntity(AttackZoneRingEntity.spawn(level, cx, floorY, cz,
                    session.getId(), inner, outer, color(FORMATS[i]), IDLE_ALPHA, DURATION + 20));
        }
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        for (int i = 0; i < CYCLE_START.length; i++) {
            int t = tick - CYCLE_START[i];
            if (t == 0) {
                // At charge start all rings dim to charge alpha (-1 excludes none) and the boss
                // takes the safe colour. The chime pitch is 0.6 plus 0.1 per colour index, running
                // from 0.6 for red to 1.2 for light purple.
                safe = nextSafe(level);
                setAlpha(CHARGE_ALPHA, -1);
                glow(level, boss, FORMATS[safe]);
                boss.triggerAttackAnimation();
                CsBossAttackLib.sound(level, cx, floorY + 1.0, cz, "minecraft:block.amethyst_block.chime",
                        SoundSource.HOSTILE, 2.0F, 0.6F + safe * 0.1F);
            } else if (t == CHARGE_TICKS[i]) {
                blast(level, session);
            } else if (t == CHARGE_TICKS[i] + BLAST_TICKS) {
                setAlpha(IDLE_ALPHA, -1);
                unglow(level, boss);
            }
        }
        // Because DURATION omits the final rest, the attack ends right after the last blast
        // window, at tick 240.
        if (++tick >= DURATION) {
            unglow(level, boss);
            for (AttackZoneRingEntity ring : rings) {
                if (ring != null && ring.isAlive()) {
                    ring.discard();
                }
            }
            done = true;
        }
    }

    /**
     * Offers every colour except the current one that lies within MAX_COLOR_JUMP index steps, then
     * picks one uniformly. From safe 0 the options are 1, 2 and 3; from 3 they are all six others.
     * With seven colours the list is never empty.
     */
    private int nextSafe(ServerLevel level) {
        List<Integer> options = new ArrayList<>();
        for (int c = 0; c < FORMATS.length; c++) {
            if (c != safe && (safe < 0 || Math.abs(c - safe) <= MAX_COLOR_JUMP)) {
                options.add(c);
            }
        }
        return options.get(level.getRandom().nextInt(options.size()));
    }

    private void blast(ServerLevel level, BossBattleSession session) {
        // Every ring except the safe one switches to blast alpha, while the safe ring keeps charge
        // alpha.
        setAlpha(BLAST_ALPHA, safe);
        CsBossAttackLib.sound(level, cx, floorY + 1.0, cz, "minecraft:entity.firework_rocket.blast",
                SoundSource.HOSTILE, 2.0F, 0.8F);
        for (ServerPlayer p : session.aliveParticipants(level)) {
            double dx = p.getX() - cx;
            double dz = p.getZ() - cz;
            // Band is horizontal distance divided by bandWidth, capped at 7 for players beyond the
            // last band. Ring 0 spans two bands, so zone subtracts one: with bandWidth 2, a player
            // 5 blocks out is band 2 and zone 1, and a player 3 blocks out is band 1 and zone 0.
            int band = Math.min(BANDS - 1, (int) Math.floor(Math.sqrt(dx * dx + dz * dz) / bandWidth));
            int zone = Math.max(0, band - 1);
            // Players more than 3 blocks above or below the floor height are spared even outside
            // the safe ring.
            if (zone != safe && Math.abs(p.getY() - floorY) <= HIT_HEIGHT) {
                CsBossDamage.hurt(p, session, DAMAGE);
            }
        }
    }

    /**
     * except names one ring that gets charge alpha instead of the given alpha; -1 matches no
     * index.
     */
    private void setAlpha(float alpha, int except) {
        for (int i = 0; i < rings.length; i++) {
            if (rings[i] != null && rings[i].isAlive()) {
                rings[i].setAlpha(i == except ? CHARGE_ALPHA : alpha);
            }
        }
    }

    /**
     * One team per colour is created on first use and given that colour. Joining it while the
     * glowing tag is set gives the boss an outline in the team colour.
     */
    private static void glow(ServerLevel level, CsBossEntity boss, ChatFormatting format) {
        Scoreboard scoreboard = level.getScoreboard();
        String name = TEAM_PREFIX + format.getName();
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
            team.setColor(format);
        }
        scoreboard.addPlayerToTeam(boss.getScoreboardName(), team);
        boss.setGlowingTag(true);
    }

    /**
     * Removes the boss only from one of this attack's colour teams and leaves any other team
     * membership alone.
     */
    private static void unglow(ServerLevel level, CsBossEntity boss) {
        boss.setGlowingTag(false);
        Scoreboard scoreboard = level.getScoreboard();
        PlayerTeam team = scoreboard.getPlayersTeam(boss.getScoreboardName());
        if (team != null && team.getName().startsWith(TEAM_PREFIX)) {
            scoreboard.removePlayerFromTeam(boss.getScoreboardName(), team);
        }
    }

    /**
     * Falls back to white when the formatting carries no colour value.
     */
    private static int color(ChatFormatting format) {
        Integer c = format.getColor();
        return c == null ? 0xFFFFFF : c;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}

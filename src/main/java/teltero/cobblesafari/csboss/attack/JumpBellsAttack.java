/*
 * Drops up to four bells around the boss, makes them ring shockwaves, and heals the boss for each
 * bell still unbroken at the end. begin spreads candidate points around the boss, skips those too
 * close to it, and spawns each bell high above its floor level. tick lowers every unbroken bell to
 * its floor over the first 20 ticks, then spawns a shockwave under each unbroken bell at ticks 60,
 * 120 and 180. At tick 240 healFromSurvivors heals once per unbroken bell and discards it;
 * earlier, the attack ends as soon as all bells are broken, unless the session definition allows
 * simultaneous attacks.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.csboss.BossBattleManager;
import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackBellEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShockwaveEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Jump des cloches : jusqu'à 4 cloches tombent du ciel, se posent sur le sol, et émettent
 * des ondes de choc (centrées sur elles) aux T=3/6/9s. À T=12s, chaque cloche intacte
 * soigne le boss puis disparaît. Si toutes sont brisées avant, l'attaque se termine
 * (sauf si les attaques simultanées sont autorisées).
 */
public class JumpBellsAttack implements CsBossAttack {

    private static final int MAX_BELLS = 4;
    private static final double MIN_FROM_BOSS = 6.0;
    private static final double MIN_BETWEEN = 8.0;
    private static final double DROP_HEIGHT = 12.0;
    private static final double HOVER = 1.5;
    private static final int DROP_TICKS = 20;
    /**
     * At 20 ticks per second these are the 3, 6 and 9 second marks.
     */
    private static final int[] RING_TICKS = {60, 120, 180};
    private static final int SHOCKWAVE_COLOR = 0xF2C744;
    private static final float SHOCKWAVE_DAMAGE = 3f;
    /**
     * Passed to healBoss once per bell left unbroken at DURATION.
     */
    private static final int HEAL_PERCENT = 5;
    private static final int DURATION = 240;

    private final String id;
    private final List<Bell> bells = new ArrayList<>();
    private int tick;
    private boolean done;

    public JumpBellsAttack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public AttackCategory category() {
        return AttackCategory.SPREAD;
    }

    @Override
    public void begin(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        tick = 0;
        done = false;
        bells.clear();
        int triggerY = session.getFloorY();
        Vec3 center = new Vec3(boss.getX(), triggerY, boss.getZ());
        // At least 8 blocks, so small arenas still spread the bells out.
        double radius = Math.max(8.0, session.getPlayerRadius() - 2);
        int players = Math.max(1, session.aliveParticipants(level).size());
        // One bell per two players, rounded up and capped at 4: 1 player gives 1, 3 give 2, 9 give
        // 4.
        int count = Math.min(MAX_BELLS, (players + 1) / 2);
        // Four times as many candidates are asked for because points too close to the boss are
        // dropped; the loop can still end with fewer bells than count.
        for (Vec3 p : CsBossAttackLib.scatterPoints(center, radius, count * 4, MIN_BETWEEN, level.getRandom())) {
            if (bells.size() >= count) {
                break;
            }
            if (p.distanceTo(center) < MIN_FROM_BOSS) {
                continue;
            }
            BlockPos surface = CsBossSurfaceScanner.findSurfaceColumn(level, (int) Math.floor(p.x), (int) Math.floor(p.z), triggerY, 3);
            // One above the found block is the top of the surface; without a surface the floor Y
            // of the session is used.
            double floorY = surface != null ? surface.getY() + 1 : triggerY;
            AttackBellEntity bell = session.trackAttackEntity(AttackBellEntity.spawn(level, p.x, floorY + HOVER + DROP_HEIGHT, p.z, session.getId()));
            // floorY is kept with each bell because the entity's own Y moves during the drop.
            bells.add(new Bell(bell, floorY));
        }
        boss.triggerAttackAnimation();
    }

    @Override
    public void tick(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        if (done) {
            return;
        }
        for (Bell b : bells) {
            AttackBellEntity e = b.entity;
            if (e.isBroken()) {
                continue;
            }
            // Linear fall, inclusive of tick 20 so the last step lands exactly at floorY plus
            // HOVER; e.g. tick 10 puts the bell 6 blocks above that.
            if (tick <= DROP_TICKS) {
                double y = b.floorY + HOVER + DROP_HEIGHT * (1.0 - tick / (double) DROP_TICKS);
                e.setPos(e.getX(), y, e.getZ());
                if (tick == DROP_TICKS) {
                    CsBossAttackLib.sound(level, e.getX(), y, e.getZ(), "minecraft:block.bell.use", SoundSource.HOSTILE, 2f, 0.8f);
                }
            }
            for (int ring : RING_TICKS) {
                if (tick == ring) {
                    CsBossAttackLib.sound(level, e.getX(), e.getY() + 1, e.getZ(), "minecraft:block.bell.resonate", SoundSource.HOSTILE, 2f, 1f);
                    // The wave is centred on the bell horizontally but placed at its stored floor
                    // height, not the bell's hovering Y.
                    session.trackAttackEntity(AttackShockwaveEntity.spawn(level, e.getX(), b.floorY, e.getZ(), session.getId(), SHOCKWAVE_COLOR, SHOCKWAVE_DAMAGE, false, true));
                }
            }
        }
        tick++;
        if (tick >= DURATION) {
            healFromSurvivors(level, session, boss);
            done = true;
        } else if (allBroken() && !session.getDefinition().allowSimultaneousAttacks()) {
            done = true;
        }
    }

    /**
     * Each bell is checked, and an empty list counts as all broken.
     */
    private boolean allBroken() {
        for (Bell b : bells) {
            if (!b.entity.isBroken()) {
                return false;
            }
        }
        return true;
    }

    private void healFromSurvivors(ServerLevel level, BossBattleSession session, CsBossEntity boss) {
        // Particles aim at the middle of the boss's height.
        Vec3 target = boss.position().add(0, boss.getBbHeight() * 0.5, 0);
        for (Bell b : bells) {
            AttackBellEntity e = b.entity;
            if (e.isBroken()) {
                continue;
            }
            // The boss is healed once for each bell that is still intact.
            BossBattleManager.healBoss(session, HEAL_PERCENT);
            Vec3 from = e.position().add(0, 1.2, 0);
            // Particles are sent in steps of 0.05 along the line from the bell to the boss.
            for (double f = 0; f <= 1.0; f += 0.05) {
                Vec3 p = from.add(target.subtract(from).scale(f));
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, p.x, p.y, p.z, 2, 0.1, 0.1, 0.1, 0.02);
            }
            CsBossAttackLib.sound(level, e.getX(), e.getY(), e.getZ(), "minecraft:block.beacon.power_select", SoundSource.HOSTILE, 1.5f, 1.2f);
            // Surviving bells are removed right after healing; broken ones are left as they are.
            e.discard();
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * Pairs each bell entity with the floor height it falls to and rings at.
     */
    private record Bell(AttackBellEntity entity, double floorY) { }
}

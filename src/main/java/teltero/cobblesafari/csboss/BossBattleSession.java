package teltero.cobblesafari.csboss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.csboss.attack.AttackCategory;
import teltero.cobblesafari.csboss.attack.CsBossAttack;
import teltero.cobblesafari.csboss.attack.CsBossAttacks;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.objectives.ObjectivesManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One fight against a boss, in the square arena around where the boss stood when a player stepped in.
 *
 * <p>The arena's reactive blocks first switch to their battle look, a ring per tick. Then the boss attacks, taking
 * the categories in turn (spread, area, targeted) and a random attack of each, with a pause between attacks (or,
 * when its definition allows it, starting one every pause while at most one of each category runs). Players who
 * step into the arena join; a participant leaves the fight when killed, logged out or gone from the level, and is
 * only targeted while in the arena. The boss beaten, it flees and is gone, and the players still in the fight count
 * it as a Pokémon defeated in the Wild Distortion. With nobody left fighting in the arena for a while, the battle is
 * lost and the boss heals. Either way the arena then sweeps back to its normal look.
 */
public class BossBattleSession {

    enum Phase { STARTING, FIGHTING, FLEEING, ENDING, ENDED }

    /** Idle ticks between one attack's last tick and the next one's first (ticks between starts when attacks run together). */
    public static final int ATTACK_PAUSE = 40;
    /** Ticks the arena may stay without a fighter before the battle is lost. */
    public static final int EMPTY_GRACE = 100;
    private static final AttackCategory[] ROTATION = {AttackCategory.SPREAD, AttackCategory.AREA, AttackCategory.TARGETED};

    private final int id;
    private final ServerLevel level;
    private final CsBossEntity boss;
    private final BossDefinition definition;
    private final Vec3 arenaCenter;
    private final int floorY;
    private final int playerRadius;
    private final Map<UUID, ParticipantState> participants = new LinkedHashMap<>();
    private final List<Entity> tracked = new ArrayList<>();
    private final List<BlockPos> arenaBlocks;
    private final Map<String, CsBossAttack> attacks = new LinkedHashMap<>();
    private final List<CsBossAttack> running = new ArrayList<>();
    private ArenaWave wave;
    private Phase phase = Phase.STARTING;
    private int rotation;
    private final Map<AttackCategory, CsBossAttack> lastAttacks = new EnumMap<>(AttackCategory.class);
    private int tick;
    private int nextAttackAt = Integer.MAX_VALUE;
    private int emptyTicks;
    private int fleeTick;

    BossBattleSession(int id, ServerLevel level, CsBossEntity boss, BossDefinition definition) {
        this.id = id;
        this.level = level;
        this.boss = boss;
        this.definition = definition;
        this.arenaCenter = boss.position();
        this.floorY = boss.getBlockY();
        this.playerRadius = definition.playerRadius();
        for (String attackId : definition.attacks()) {
            CsBossAttack attack = CsBossAttacks.create(attackId);
            if (attack == null) {
                CobbleSafari.LOGGER.warn("[CSBoss] unknown attack '{}' ignored", attackId);
            } else {
                attacks.put(attackId, attack);
            }
        }
        this.arenaBlocks = ArenaBlockScanner.scan(level, origin(), playerRadius);
        this.wave = new ArenaWave(arenaBlocks, origin(), true);
        boss.setHealth(boss.getMaxHealth());
        updateParticipants();
    }

    public int getId() {
        return id;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public CsBossEntity getBoss() {
        return boss;
    }

    public BossDefinition getDefinition() {
        return definition;
    }

    /** The Y players stand at on the arena floor (their feet), which is where the boss stood. */
    public int getFloorY() {
        return floorY;
    }

    /** Half the side of the square arena. */
    public int getPlayerRadius() {
        return playerRadius;
    }

    public Vec3 getArenaCenter() {
        return arenaCenter;
    }

    public Map<UUID, ParticipantState> getParticipants() {
        return participants;
    }

    /** The participants alive, in the arena and not out of the fight, who are in {@code level}. */
    public Collection<ServerPlayer> aliveParticipants(ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Map.Entry<UUID, ParticipantState> e : participants.entrySet()) {
            ParticipantState st = e.getValue();
            if (st.alive && st.inRadius && !st.discarded
                    && level.getPlayerByUUID(e.getKey()) instanceof ServerPlayer p && p.isAlive()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Keeps the entity to be discarded when the battle ends, and returns it. */
    public <T extends Entity> T trackAttackEntity(T entity) {
        tracked.add(entity);
        return entity;
    }

    /** Spawns a minion of the given species, {@code height} blocks tall, set up by {@code init} before it appears. */
    public CsBossMinionEntity spawnFixedMinion(ServerLevel level, Vec3 pos, String species, double height,
                                               Consumer<CsBossMinionEntity> init) {
        CsBossMinionEntity minion = new CsBossMinionEntity(ModEntities.CSBOSS_MINION, level);
        minion.setSpecies(species);
        minion.setModelHeight((float) height);
        minion.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        init.accept(minion);
        level.addFreshEntity(minion);
        return trackAttackEntity(minion);
    }

    /** Spawns a minion of the definition's minion species. */
    public CsBossMinionEntity spawnMinion(ServerLevel level, Vec3 pos, double height, Consumer<CsBossMinionEntity> init) {
        return spawnFixedMinion(level, pos, definition.effectiveMinionSpecie(), height, init);
    }

    /** Whether the boss is fighting: its arena is ready and it is not yet beaten. */
    public boolean isFighting() {
        return phase == Phase.FIGHTING;
    }

    boolean isEnded() {
        return phase == Phase.ENDED;
    }

    /** The boss took its last hit: it stops attacking and flees. */
    public void defeat() {
        if (phase != Phase.FIGHTING) {
            return;
        }
        stopAttacks();
        phase = Phase.FLEEING;
        fleeTick = 0;
    }

    void tick() {
        switch (phase) {
            case STARTING -> {
                updateParticipants();
                if (wave.tick(level)) {
                    phase = Phase.FIGHTING;
                    nextAttackAt = tick + ATTACK_PAUSE + 1;
                }
            }
            case FIGHTING -> {
                updateParticipants();
                if (boss.isRemoved()) {
                    // Removed by something else than the fight: no winner.
                    stopAttacks();
                    leaveBattle();
                } else if (emptyTicks >= EMPTY_GRACE) {
                    lose();
                } else {
                    tickAttacks();
                }
            }
            case FLEEING -> {
                CsBossVanish.blink(level, boss, fleeTick, false);
                if (++fleeTick >= CsBossVanish.BLINK_TICKS) {
                    boss.discard();
                    reward();
                    leaveBattle();
                }
            }
            case ENDING -> {
                if (wave.tick(level)) {
                    phase = Phase.ENDED;
                }
            }
            case ENDED -> { }
        }
        tracked.removeIf(Entity::isRemoved);
        tick++;
    }

    /** Ends the battle at once (the server stops): the arena is put back in one go. */
    void abort() {
        stopAttacks();
        restoreBoss();
        wave = new ArenaWave(arenaBlocks, origin(), false);
        wave.flush(level);
        phase = Phase.ENDED;
    }

    /** A participant logged out: out of the fight for good. */
    void discard(UUID player) {
        ParticipantState st = participants.get(player);
        if (st != null) {
            st.discarded = true;
        }
    }

    private void tickAttacks() {
        boolean together = definition.allowSimultaneousAttacks();
        if (tick >= nextAttackAt && (running.isEmpty() || together)) {
            CsBossAttack next = pickNext();
            if (next != null) {
                next.begin(level, this, boss);
                running.add(next);
                nextAttackAt = together ? tick + ATTACK_PAUSE : Integer.MAX_VALUE;
            }
        }
        for (CsBossAttack attack : List.copyOf(running)) {
            attack.tick(level, this, boss);
            if (attack.isDone()) {
                running.remove(attack);
                if (!together) {
                    nextAttackAt = tick + ATTACK_PAUSE + 1;
                }
            }
        }
    }

    /** The next category in turn that has an attack free to start, and a random one of its attacks (not its last one, if it has another). */
    private CsBossAttack pickNext() {
        for (int i = 0; i < ROTATION.length; i++) {
            AttackCategory category = ROTATION[(rotation + i) % ROTATION.length];
            if (running.stream().anyMatch(a -> a.category() == category)) {
                continue;
            }
            List<CsBossAttack> options = new ArrayList<>();
            for (CsBossAttack attack : attacks.values()) {
                if (attack.category() == category) {
                    options.add(attack);
                }
            }
            if (options.size() > 1) {
                options.remove(lastAttacks.get(category));
            }
            if (!options.isEmpty()) {
                rotation = (rotation + i + 1) % ROTATION.length;
                lastAttacks.put(category, options.get(level.getRandom().nextInt(options.size())));
                return lastAttacks.get(category);
            }
        }
        return null;
    }

    private void updateParticipants() {
        for (Player player : level.players()) {
            if (player instanceof ServerPlayer p && !participants.containsKey(p.getUUID())
                    && canFight(p) && inArena(arenaCenter, floorY, playerRadius, p.position())) {
                ParticipantState st = new ParticipantState();
                st.startPos = p.position();
                participants.put(p.getUUID(), st);
                ObjectivesManager.onBossStart(p);
            }
        }
        for (Map.Entry<UUID, ParticipantState> e : participants.entrySet()) {
            ParticipantState st = e.getValue();
            if (st.discarded) {
                continue;
            }
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(e.getKey());
            if (p == null || p.level() != level) {
                st.discarded = true;
                continue;
            }
            if (p.isDeadOrDying()) {
                st.alive = false;
            }
            st.inRadius = inArena(arenaCenter, floorY, playerRadius, p.position());
        }
        emptyTicks = aliveParticipants(level).isEmpty() ? emptyTicks + 1 : 0;
    }

    private void lose() {
        stopAttacks();
        restoreBoss();
        leaveBattle();
    }

    /** The players still in the fight each count the boss as a Pokémon defeated in the Wild Distortion. */
    private void reward() {
        for (Map.Entry<UUID, ParticipantState> e : participants.entrySet()) {
            ParticipantState st = e.getValue();
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(e.getKey());
            if (st.alive && !st.discarded && p != null) {
                int defeated = ModStats.addAndGet(p, ModStats.DISTORTION_POKEMON_DEFEATED, 1);
                ModCriteria.DISTORTION_DEFEAT.trigger(p, defeated);
                ObjectivesManager.onBossWin(p);
            }
        }
    }

    private void stopAttacks() {
        running.clear();
        for (Entity entity : tracked) {
            if (!entity.isRemoved()) {
                entity.discard();
            }
        }
        tracked.clear();
        boss.setGlowingTag(false);
    }

    private void restoreBoss() {
        CsBossVanish.setBossHidden(boss, false);
        boss.setHealth(boss.getMaxHealth());
    }

    private void leaveBattle() {
        wave = new ArenaWave(arenaBlocks, origin(), false);
        phase = Phase.ENDING;
    }

    private BlockPos origin() {
        return BlockPos.containing(arenaCenter);
    }

    /** Whether a player may fight: alive, and neither in creative nor spectating. */
    static boolean canFight(ServerPlayer player) {
        return player.isAlive() && !player.isCreative() && !player.isSpectator();
    }

    /** Whether {@code pos} lies in the arena: the cube of half side {@code half} around the centre, on the floor. */
    static boolean inArena(Vec3 center, int floorY, double half, Vec3 pos) {
        return Math.abs(pos.x - center.x) <= half && Math.abs(pos.z - center.z) <= half
                && Math.abs(pos.y - floorY) <= half;
    }
}

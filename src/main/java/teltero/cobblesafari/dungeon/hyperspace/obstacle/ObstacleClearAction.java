/*
 * Turns one player hit on an obstacle block into a delayed, animated clear of the matching diamond
 * of blocks around it. tryClear throttles and filters the hit, then hands off to play, which locks
 * the diamond and broadcasts the move's visuals. play then schedules impact on every member, and
 * schedules clear a few ticks after that. COOLDOWNS and LOCKED are static maps shared by every
 * call. clear's finally is the only place the locks added in play are released, so every locked
 * diamond must reach clear.
 */
package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.scheduling.SchedulingFunctionsKt;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.animation.PlayPosableAnimationPacket;
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormEntityParticlePacket;
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormParticlePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.block.hyperspace.ObstacleBlock;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.objectives.ObjectivesManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side resolution of a single Hyperspace pickaxe hit on an obstacle. Order:
 * per-player cooldown -> lock check -> rule lookup -> party picker (nearest
 * sent-out Pokémon with a compatible damaging move) -> animation broadcast with the
 * diamond locked as one group -> clear the diamond together.
 * Per-move animations, particles and sounds come from the move field effect data, with a
 * generic animation and type particles as the fallback.
 */
public final class ObstacleClearAction {

    /**
     * One accepted hit per player per 20 game ticks: a hit at tick 100 blocks further hits until
     * tick 120.
     */
    private static final int COOLDOWN_TICKS = 20;
    /**
     * Physical moves need the Pokémon within 8 blocks of the target's center, compared as squared
     * distance (64).
     */
    private static final double POKEMON_RANGE = 8.0;
    private static final double SPECIAL_POKEMON_RANGE = 16.0;
    /**
     * Serves two purposes: how far a party Pokémon may be to be picked at all, and how far away
     * players still see the used-move line.
     */
    private static final double MESSAGE_RANGE = 16.0;
    private static final double PACKET_RANGE = 64.0;
    /**
     * Manhattan radius of the diamond: 13 cells of the 5x5 square satisfy |dx|+|dz| <= 2.
     */
    private static final int RADIUS = 2;
    /**
     * Gap between the impact effects and the actual clear.
     */
    private static final int CLEAR_AFTER_TARGET_TICKS = 5;

    /**
     * Last accepted hit tick per player UUID.
     */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Diamond members currently waiting out the animation. Held in memory only.
     */
    private static final Set<String> LOCKED = ConcurrentHashMap.newKeySet();

    private ObstacleClearAction() {}

    /**
     * Resolves one hit against the obstacle at {@code pos}.
     */
    public static void tryClear(ServerLevel level, BlockPos pos, ObstacleKind kind, ServerPlayer player) {
        long now = level.getGameTime();
        Long last = COOLDOWNS.get(player.getUUID());
        // The now >= last test lets a hit through if game time reads earlier than the stored tick.
        // Example: last 100, now 110 is rejected; now 120 passes.
        if (last != null && now - last < COOLDOWN_TICKS && now >= last) {
            return; // rate limit
        }
        // The stamp is written before the lock, rule and party checks, so a hit that later does
        // nothing still uses up the cooldown.
        COOLDOWNS.put(player.getUUID(), now);

        // Only the hit block's own key is checked; play locks every diamond member, so hitting any
        // of them while animating lands here.
        if (LOCKED.contains(lockKey(level, pos))) {
            return; // this diamond is already mid-animation
        }

        ObstacleRule rule = ObstacleRuleDataLoader.get(kind);
        if (rule == null) {
            return; // no rule loaded for this kind
        }

        List<PokemonEntity> candidates = sentOutByDistance(level, pos, player);
        if (candidates.isEmpty()) {
            player.displayClientMessage(Component.translatable("cobblesafari.obstacle.no_pokemon"), true);
            return;
        }

        Vec3 targetCenter = Vec3.atCenterOf(pos);
        // Nearest first; remember whether a physical move only failed on distance,
        // to show the too-far message instead of the rule's message.
        boolean physicalTooFar = false;
        for (PokemonEntity pokemon : candidates) {
            // Special moves ignore this distance; they only need the Pokémon inside the 16-block
            // candidate radius.
            boolean canReachPhysical = pokemon.distanceToSqr(targetCenter) <= POKEMON_RANGE * POKEMON_RANGE;
            Move move = bestMove(pokemon.getPokemon(), rule, canReachPhysical);
            if (move != null) {
                play(level, pos, kind, rule, player, pokemon, move);
                return;
            }
            // The second bestMove call asks whether a physical move would have worked if the
            // Pokémon were closer. The && short-circuit skips it when the Pokémon was already in
            // reach.
            physicalTooFar |= !canReachPhysical && bestMove(pokemon.getPokemon(), rule, true) != null;
        }
        player.displayClientMessage(Component.translatable(physicalTooFar ? "cobblesafari.obstacle.too_far" : rule.message()), true);
    }

    /**
     * Collects party members whose entity is alive, in this level and within MESSAGE_RANGE, then
     * sorts them nearest first by squared distance.
     */
    private static List<PokemonEntity> sentOutByDistance(ServerLevel level, BlockPos pos, ServerPlayer player) {
        Vec3 center = Vec3.atCenterOf(pos);
        List<PokemonEntity> out = new ArrayList<>();
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            PokemonEntity entity = pokemon.getEntity();
            // A null entity means this party member is not out in the world.
            if (entity == null || !entity.isAlive() || entity.level() != level) continue;
            if (entity.distanceToSqr(center) <= MESSAGE_RANGE * MESSAGE_RANGE) out.add(entity);
        }
        out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(center)));
        return out;
    }

    /**
     * Strongest damaging move the rule accepts; physical moves only when allowed.
     */
    private static Move bestMove(Pokemon pokemon, ObstacleRule rule, boolean existing) {
        Move best = null;
        for (Move move : pokemon.getMoveSet().getMoves()) {
            MoveTemplate template = move.getTemplate();
            if (template.getDamageCategory() == DamageCategories.INSTANCE.getSTATUS()) continue;
            if (!existing && template.getDamageCategory() == DamageCategories.INSTANCE.getPHYSICAL()) continue;
            // The type comes from the move's effective type for this Pokémon. The move name must
            // match the rule's ids, which are lowercased at load.
            boolean accepted = rule.accepts(template.getEffectiveElementalType(pokemon).getShowdownId(),
                    template.getName());
            if (accepted && (best == null || template.getPower() > best.getTemplate().getPower())) {
                best = move;
            }
        }
        return best;
    }

    private static void play(ServerLevel level, BlockPos origin, ObstacleKind kind, ObstacleRule rule,
                             ServerPlayer player, PokemonEntity entity, Move move) {
        // Members are gathered at hit time and held in this list until clear, even if blocks
        // change meanwhile.
        List<BlockPos> members = diamond(level, origin, kind);
        members.forEach(m -> LOCKED.add(lockKey(level, m)));
        // The origin's state drives the break particles and sound for every member.
        BlockState targetState = level.getBlockState(origin);
        Vec3 center = Vec3.atCenterOf(origin);

        // Stopping navigation and aligning body and head to the look direction keep the Pokémon
        // facing the target while the animation plays.
        entity.getNavigation().stop();
        entity.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, center);
        entity.setYBodyRot(entity.getYRot());
        entity.setYHeadRot(entity.getYRot());

        // Used-move line on the action bar, using Cobblemon's battle translation.
        var used = Component.translatable("cobblemon.battle.used_move",
                entity.getPokemon().getDisplayName(false), move.getDisplayName());
        // overlay true puts the line on each nearby player's action bar instead of in chat.
        for (ServerPlayer around : level.players()) {
            if (around.distanceToSqr(center) <= MESSAGE_RANGE * MESSAGE_RANGE) {
                around.displayClientMessage(used, /*overlay*/ true);
            }
        }

        // Looked up by move name. A missing effect, or one with no animations, falls back to the
        // generic "physical" or "special" animation.
        MoveFieldEffect effect = MoveFieldEffect.get(level.getServer(), move.getTemplate().getName()).orElse(null);
        boolean specificAnimation = effect != null && !effect.animations().isEmpty();
        if (specificAnimation) {
            send(new PlayPosableAnimationPacket(entity.getId(), effect.animations(), List.of()), level, center);
        } else {
            boolean physical = move.getTemplate().getDamageCategory() == DamageCategories.INSTANCE.getPHYSICAL();
            send(new PlayPosableAnimationPacket(entity.getId(), Set.of(physical ? "physical" : "special"), List.of()),
                    level, center);
        }

        // Ticks before impact when no field effect exists; an effect replaces this with its own
        // targetDelayTicks.
        int targetDelay = 10;
        if (effect != null) {
            for (MoveFieldEffect.ActorParticle particle : effect.actorParticles()) {
                send(new SpawnSnowstormEntityParticlePacket(particle.effect(), entity.getId(),
                        particle.locators(), null, List.of()), level, center);
            }
            effect.actorSounds().forEach(sound -> playSound(level, entity.position(), sound));
            targetDelay = effect.targetDelayTicks();
        }

        // Resolved now so impact uses this Pokémon's effective type even if it changes later.
        String typeId = move.getTemplate().getEffectiveElementalType(entity.getPokemon()).getShowdownId();
        // Nested scheduling gives impact at targetDelay and clear CLEAR_AFTER_TARGET_TICKS later:
        // 10 + 5 = 15 ticks after the hit by default. The lambdas return Unit.INSTANCE because the
        // scheduler takes Kotlin functions.
        SchedulingFunctionsKt.afterOnServer(targetDelay, level, () -> {
            for (BlockPos member : members) impact(level, member, effect, targetState, typeId);
            SchedulingFunctionsKt.afterOnServer(CLEAR_AFTER_TARGET_TICKS, level, () -> {
                clear(level, kind, rule, player, members);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** Diamond of up to 13 live obstacle blocks of this kind on the hit plane. */
    private static List<BlockPos> diamond(ServerLevel level, BlockPos center, ObstacleKind kind) {
        List<BlockPos> out = new ArrayList<>();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                // Example: offset (2,0) sums to 2 and may be added; (2,1) sums to 3 and is
                // skipped. The origin itself is included only while it is still a live obstacle of
                // this kind.
                if (Math.abs(dx) + Math.abs(dz) <= RADIUS && isObstacle(level.getBlockState(pos), kind)) {
                    out.add(pos);
                }
            }
        }
        return out;
    }

    /**
     * When the effect lists target particles, they and the effect's target sounds fully replace
     * the default burst. An effect with no target particles gets the default burst and break sound
     * instead.
     */
    private static void impact(ServerLevel level, BlockPos pos, MoveFieldEffect effect, BlockState state, String typeId) {
        Vec3 center = Vec3.atCenterOf(pos);
        if (effect != null && !effect.targetParticles().isEmpty()) {
            for (ResourceLocation particle : effect.targetParticles()) {
                send(new SpawnSnowstormParticlePacket(particle, center), level, center);
            }
            effect.targetSounds().forEach(sound -> playSound(level, center, sound));
            return;
        }
        // Block-break burst, with move-type flavour on top.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                center.x, center.y, center.z, 24, 0.3, 0.3, 0.3, 0.1);
        // Only fire, water and flying moves add a second particle layer; any other type id gets
        // the block burst alone.
        ParticleOptions typed = switch (typeId) {
            case "fire" -> ParticleTypes.FLAME;
            case "water" -> ParticleTypes.SPLASH;
            case "flying" -> ParticleTypes.CLOUD;
            default -> null;
        };
        if (typed != null) {
            level.sendParticles(typed, center.x, center.y, center.z, 16, 0.4, 0.4, 0.4, 0.05);
        }
        level.playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Runs after the delay, so each member is rechecked and only blocks that are still live
     * obstacles of this kind are cleared, looted and counted.
     */
    private static void clear(
        ServerLevel level,
        ObstacleKind kind,
        ObstacleRule rule,
        ServerPlayer player,
        List<BlockPos> members
    ) {
        try {
            // Shard clusters disabled mid-animation: skip; the lock frees below either way.
            if (kind == ObstacleKind.SHARDCLUSTER && !ShardClusterSettings.enabled(level)) return;
            int cleared = 0;
            for (BlockPos member : members) {
                BlockState state = level.getBlockState(member);
                if (!isObstacle(state, kind)) continue;
                ((ObstacleBlock) state.getBlock()).clear(level, member, state);
                dropLoot(level, member, rule, player);
                cleared++;
            }
            // SHARDCLUSTER has a null task, so its clears update no objectives, stats or
            // advancement.
            if (cleared > 0 && kind.task() != null) {
                ObjectivesManager.onObstacleCleared(player, kind.task(), cleared);
                // The advancement trigger receives the player's running total after this batch,
                // not the batch size.
                int total = ModStats.addAndGet(player, ModStats.OBSTACLES_CLEARED, cleared);
                ModCriteria.OBSTACLE_CLEARED.trigger(player, total);
            }
        } finally {
            // Release the diamond's locks whatever happened.
            members.forEach(m -> LOCKED.remove(lockKey(level, m)));
        }
    }

    /**
     * Rolls the rule's table once per cleared block with the block center as origin and the
     * hitting player as THIS_ENTITY. Each resulting stack is popped at that block.
     */
    private static void dropLoot(ServerLevel level, BlockPos pos, ObstacleRule rule, ServerPlayer player) {
        if (rule.lootTable() == null) return; // no loot table: tasks only
        LootTable table = level.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, rule.lootTable()));
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params)) {
            Block.popResource(level, pos, stack);
        }
    }

    /**
     * A live obstacle is an ObstacleBlock of the same kind whose CLEARED property is false.
     */
    private static boolean isObstacle(BlockState state, ObstacleKind kind) {
        return state.getBlock() instanceof ObstacleBlock block
                && block.kind() == kind && !state.getValue(ObstacleBlock.CLEARED);
    }

    private static void playSound(ServerLevel level, Vec3 pos, ResourceLocation sound) {
        // The sound id is turned into a variable-range event, so any registered sound id from the
        // effect data can play.
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvent.createVariableRangeEvent(sound),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    private static void send(PlayPosableAnimationPacket packet, ServerLevel level, Vec3 pos) {
        packet.sendToPlayersAround(pos.x, pos.y, pos.z, PACKET_RANGE, level.dimension(), player -> false);
    }

    private static void send(SpawnSnowstormEntityParticlePacket packet, ServerLevel level, Vec3 pos) {
        packet.sendToPlayersAround(pos.x, pos.y, pos.z, PACKET_RANGE, level.dimension(), player -> false);
    }

    private static void send(SpawnSnowstormParticlePacket packet, ServerLevel level, Vec3 pos) {
        packet.sendToPlayersAround(pos.x, pos.y, pos.z, PACKET_RANGE, level.dimension(), player -> false);
    }

    /**
     * Prefixing the dimension id keeps identical coordinates in different dimensions from sharing
     * a lock.
     */
    private static String lockKey(ServerLevel level, BlockPos pos) {
        return level.dimension().location() + "|" + pos.asLong();
    }
}

package teltero.cobblesafari.dungeon.sub;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.warpride.logic.WarpRideDestination;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.logic.WarpRideDifficultyLoader;
import teltero.cobblesafari.warpride.logic.WarpRideEncounterPool;
import teltero.cobblesafari.warpride.logic.WarpRideRewards;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns the encounter for a completed sub-dungeon run: resolves an
 * {@code ultra_spawn_anchor}, picks the Pokemon, builds it — level, hidden ability,
 * bonus moves and the rank's IV floor — rolls Alpha and Shiny from the run's
 * performance, then decorates it through {@link UltraEncounterModifiers}.
 *
 * <p>Anchors below the dimension's void guard are not eligible (see {@link #resolve}).
 *
 * <p>The entity is tagged with its instance UUID ({@link #bindToInstance});
 * {@link #sweepOrphanedEncounters} later discards any encounter whose instance is
 * no longer live.
 */
final class SubDungeonEncounter {

    private static final int PARTY_SIZE = 6;

    private static final int LEVEL_CEILING = 100;

    /** Marks an encounter for {@link #sweepOrphanedEncounters}. */
    static final String ENCOUNTER_TAG = "cobblesafari_sub_encounter";

    /**
     * The full tag is this prefix followed by the instance UUID string, which isOrphaned parses
     * back.
     */
    private static final String INSTANCE_TAG_PREFIX = "cobblesafari_sub_instance:";

    /** ~10s before an encounter without an instance tag counts as orphaned. */
    private static final int UNBOUND_GRACE_TICKS = 200;

    /** How many already-known TM moves an Alpha carries over as bonus moves. */
    private static final int ALPHA_TM_MOVES = 2;

    private SubDungeonEncounter() {}

    /**
     * @param anchors every {@code ultra_spawn_anchor} in the pool. All of them are replaced
     *                by air. Anchors below the dimension's void guard are not spawn-eligible.
     * @return the spawned entity's UUID, or {@code null} when nothing was spawned
     */
    @Nullable
    static UUID resolve(ServerLevel level, ServerPlayer player, List<BlockPos> anchors, SubDungeonRequest request) {
        // only anchors at or above the void guard are eligible
        DungeonConfig config = DungeonDimensions.getDungeonByDimension(level.dimension());
        // Without a dungeon config the guard is Integer.MIN_VALUE, so every anchor counts as
        // reachable.
        int guardY = config == null ? Integer.MIN_VALUE : config.getVoidGuardY();
        List<BlockPos> reachable = anchors.stream().filter(a -> a.getY() >= guardY).toList();
        // The spot is picked before the anchors are cleared, uniformly among the reachable ones
        // only.
        BlockPos spot = reachable.isEmpty() ? null : reachable.get(level.getRandom().nextInt(reachable.size()));
        // Every anchor is cleared, including those below the guard, and before any of the early
        // returns below, so a run that spawns nothing still leaves no anchor blocks behind. Flag 3
        // notifies neighbours and sends the change to clients.
        for (BlockPos anchor : anchors) {
            level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        if (spot == null) {
            if (anchors.isEmpty()) {
                CobbleSafari.LOGGER.warn(
                        "[SubDungeon] no ultra_spawn_anchor found in {}; no encounter spawned",
                        request.structurePool());
            } else {
                CobbleSafari.LOGGER.warn(
                        "[SubDungeon] all {} ultra_spawn_anchor(s) in {} sit below the void guard at Y {}; no encounter spawned. The pool needs at least one anchor in the half of the structure players can occupy",
                        anchors.size(), request.structurePool(), guardY);
            }
            return null;
        }

        WarpRideDestination destination = WarpRideDestinationRegistry.byTypeId(request.typeId());
        if (destination == null) {
            var got = request.typeId();
            CobbleSafari.LOGGER.warn(
                    "[SubDungeon] no destination with typeId {}; nothing spawned",
                    got);
            return null;
        }

        Pick pick = pickEncounter(destination, request.tier(), level.getRandom());
        if (pick == null) {
            CobbleSafari.LOGGER.warn(
                    "[SubDungeon] destination {} rank {}: neither pool has a usable entry or fallback; nothing spawned",
                    destination.destinationId(), request.tier());
            return null;
        }
        return spawnReward(level, player, spot, pick, destination, request);
    }

    /**
     * Ties a spawned encounter to its instance, so {@link #sweepOrphanedEncounters}
     * can discard it once that instance is no longer live.
     */
    static void bindToInstance(ServerLevel level, @Nullable UUID entityId, UUID instanceId) {
        if (entityId == null) {
            return;
        }
        Entity entity = level.getEntity(entityId);
        // If the entity is already gone, no tag is added; a later copy would fall under the
        // untagged grace rule.
        if (entity != null) {
            entity.addTag(INSTANCE_TAG_PREFIX + instanceId);
        }
    }

    /**
     * Discards every sub-dungeon encounter entity in a
     * {@link SubDungeonManager#isSubDungeonDimension sub-dungeon dimension} whose instance
     * is no longer live according to {@link DungeonPositionSavedData}.
     */
    static void sweepOrphanedEncounters(MinecraftServer server) {
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        for (ServerLevel level : server.getAllLevels()) {
            if (!SubDungeonManager.isSubDungeonDimension(level.dimension().location().toString())) {
                continue;
            }
            // Orphans are collected first and discarded afterwards, so the entity collection is
            // not changed while it is being iterated.
            List<Entity> orphans = new ArrayList<>();
            for (Entity entity : level.getAllEntities()) {
                if (entity.getTags().contains(ENCOUNTER_TAG) && isOrphaned(entity, positions)) {
                    orphans.add(entity);
                }
            }
            for (Entity orphan : orphans) {
                CobbleSafari.LOGGER.info(
                        "[SubDungeon] discarding orphaned encounter {} at {} in {}",
                        orphan.getName().getString(), orphan.blockPosition(), level.dimension().location());
                orphan.discard();
            }
        }
    }

    /**
     * {@code true} when this encounter entity's instance is no longer live, or when it
     * has no instance tag and has outlived {@link #UNBOUND_GRACE_TICKS}.
     */
    private static boolean isOrphaned(Entity entity, DungeonPositionSavedData positions) {
        for (String tag : entity.getTags()) {
            if (tag.startsWith(INSTANCE_TAG_PREFIX)) {
                try {
                    // The first tag with the instance prefix decides the result; any later
                    // instance tags are never looked at.
                    return !positions.isInstanceLive(
                            UUID.fromString(tag.substring(INSTANCE_TAG_PREFIX.length())));
                } catch (IllegalArgumentException e) {
                    // a malformed tag can never resolve to a live instance
                    return true;
                }
            }
        }
        // untagged encounters get a grace period before they count as orphaned
        return entity.tickCount > UNBOUND_GRACE_TICKS;
    }

    private record Pick(String pokemon, String pool, boolean fromFallback) {}


    /**
     * Rolls the destination's reward-pool chance for the rank; on a miss, or when the
     * reward pool yields nothing, draws from the normal pool instead.
     */
    private static Pick pickEncounter(WarpRideDestination destination, int rank, RandomSource random) {
        WarpRideRewards rewards = WarpRideDifficultyLoader.get().rewards();
        double rewardPercent = destination.rewardPoolPercent(rank, rewards);
        // An empty reward pool skips the roll, so no random draw is made for it.
        if (!destination.rewardPool().isEmpty() && rollPercent(random, rewardPercent)) {
            WarpRideEncounterPool.Draw draw = destination.rewardPool().draw(random);
            if (draw != null) {
                return new Pick(draw.pokemon(), "reward", draw.fromFallback());
            }
        }
        WarpRideEncounterPool.Draw draw = destination.normalPool().draw(random);
        // Null only when the normal pool also yields nothing; resolve then logs and spawns
        // nothing.
        return draw == null ? null : new Pick(draw.pokemon(), "normal", draw.fromFallback());
    }

    /** A freshly spawned structure pokemon must not appear and start walking off. */
    private static void zeroSpeed(PokemonEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(0.0);
        }
    }

    @Nullable
    private static UUID spawnReward(
            ServerLevel level, ServerPlayer player, BlockPos pos, Pick pick,
            WarpRideDestination destination, SubDungeonRequest request) {
        String speciesSpec = pick.pokemon();
        try {
            RandomSource random = level.getRandom();
            WarpRideRewards rewards = WarpRideDifficultyLoader.get().rewards();
            // The rank is clamped to 0..3 for the reward lookups only; the logs still show the
            // unclamped request.tier().
            int rank = Mth.clamp(request.tier(), 0, 3);
            double p = rewards.performanceFactor(request.distance());

            PokemonProperties props = PokemonProperties.Companion.parse(speciesSpec);

            double median = partyMedianOfFilledSlots(player);
            // For party levels 10, 20 and 50, the median is 20; with a level offset of +5 the
            // target is 25. An empty party gives a median of 0, so the offset alone is clamped to
            // at least 1.
            int targetLevel = clampLevel((int) Math.round(median) + rewards.levelOffset(rank));
            // A level written in the species spec wins over the party-based target.
            if (props.getLevel() == null) {
                props.setLevel(targetLevel);
            }

            if (props.getMinPerfectIVs() == null) {
                // the rank's guaranteed perfect IVs
                props.setMinPerfectIVs(rewards.ivPerfectCount(rank));
            }

            double haPercent = rewards.hiddenAbilityPercent(rank, p);
            // The roll is skipped, and no random draw is made, when the spec already decides the
            // hidden ability.
            boolean haRolled = !hasHiddenAbilityProperty(props) && rollPercent(random, haPercent);
            if (haRolled) {
                props.getCustomProperties().add(new HiddenAbilityProperty(true));
            }
            // an explicit alpha/shiny in the spec wins over the rolls
            double alphaPercent = rewards.alphaPercent(rank, p);
            // A null alpha means the spec left it open; only then is the roll made.
            boolean alphaRolled = props.isAlpha() == null && rollPercent(random, alphaPercent);
            if (alphaRolled) {
                props.setAlpha(true);
            }

            double shinyPercent = rewards.shinyPercent(rank, p);
            boolean shinyByRank = props.getShiny() == null && rollPercent(random, shinyPercent);
            if (shinyByRank) {
                props.setShiny(true);
            }

            // The Pokemon is created before the bonus moves are drawn, because the draw reads its
            // form's learnset and whether it is Alpha.
            Pokemon pokemon = props.create(player);
            List<MoveTemplate> drawn = drawBonusMoves(pokemon, rewards, rank, p, random);
            if (!drawn.isEmpty()) {
                PokemonProperties moveProps = new PokemonProperties();
                moveProps.setMoves(drawn.stream().map(MoveTemplate::getName).toList());
                moveProps.apply(pokemon);
            }
            // keep only the drawn moves the Pokemon actually ended up knowing
            List<MoveTemplate> bonusMoves = drawn.stream()
                    .filter(move -> pokemon.getMoveSet().getMoves().stream()
                            .anyMatch(known -> known.getTemplate().equals(move)))
                    .toList();

            PokemonEntity entity = new PokemonEntity(level, pokemon, CobblemonEntities.POKEMON);
            // Custom properties such as the hidden ability are applied to the entity after it is
            // constructed.
            props.applyCustomProperties(entity);

            // The modifiers run before placement and spawning. Their result is used only in the
            // debug log.
            UltraEncounterModifiers.Applied applied = UltraEncounterModifiers.apply(player, entity);

            entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    random.nextFloat() * 360.0f, 0.0f);
            zeroSpeed(entity, Attributes.MOVEMENT_SPEED);
            // flying speed too, so flying forms stay put as well
            zeroSpeed(entity, Attributes.FLYING_SPEED);

            // Persistence keeps the encounter from despawning naturally; its lifetime is ended
            // only by the orphan sweep.
            entity.setPersistenceRequired();
            // The tag is added before addFreshEntity, so a sweep finds the encounter from its
            // first tick in the world.
            entity.addTag(ENCOUNTER_TAG);

            level.addFreshEntity(entity);

            logOutcome(player, request, destination, pick, pokemon, bonusMoves);
            logProvenance(p, shinyPercent, shinyByRank, haPercent, haRolled, alphaPercent, alphaRolled,
                    median, targetLevel, bonusMoves, rewards, rank, applied);
            return entity.getUUID();
        } catch (Exception e) {
            CobbleSafari.LOGGER.error(
                    "[SubDungeon] could not spawn '{}' at {}", speciesSpec, pos, e);
            return null;
        }
    }


    /**
     * Median level of the party's filled slots; 0 when the party is empty or unreadable.
     */
    private static double partyMedianOfFilledSlots(ServerPlayer player) {
        List<Double> levels = new ArrayList<>(PARTY_SIZE);
        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (int slot = 0; slot < PARTY_SIZE; slot++) {
                Pokemon p = party.get(slot);
                if (p != null) {
                    // Each slot level is clamped to 1..100 before the median is taken.
                    levels.add((double) Mth.clamp(p.getLevel(), 1, LEVEL_CEILING));
                }
            }
        } catch (Exception e) {
            CobbleSafari.LOGGER.warn("[SubDungeon] could not read {}'s party; treating it as empty",
                    player.getName().getString(), e);
            return 0.0;
        }
        if (levels.isEmpty()) {
            return 0.0;
        }
        double[] sorted = levels.stream().mapToDouble(Double::doubleValue).toArray();
        java.util.Arrays.sort(sorted);
        int n = sorted.length;
        // Odd counts take the middle value (5, 12, 40 gives 12); even counts average the two
        // middle values (10, 20, 30, 40 gives 25.0).
        return n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2.0;
    }

    private static int clampLevel(int level) {
        // The cap is the lower of 100 and Cobblemon's configured maximum level.
        int max = Math.min(LEVEL_CEILING,
                Cobblemon.INSTANCE.getConfig().getMaxPokemonLevel());
        return Mth.clamp(level, 1, max);
    }

    /**
     * Rolls for one bonus move, then for a second conditioned on the first, each at the
     * run's {@code p}. Draws come from the egg and TM moves together and never repeat.
     * An Alpha also carries over up to {@link #ALPHA_TM_MOVES} TM moves it already knows.
     */
    private static List<MoveTemplate> drawBonusMoves(
            Pokemon pokemon, WarpRideRewards rewards, int rank, double p, RandomSource random) {
        int wanted = 0;
        // The second move is rolled only after the first roll wins. For example, 40% and then 50%
        // gives two moves in 20% of runs.
        if (rollPercent(random, rewards.bonusMovePercent(rank, p))) {
            wanted = 1;
            if (rollPercent(random, rewards.secondMovePercent(rank, p))) {
                wanted = 2;
            }
        }
        var learnset = pokemon.getForm().getMoves();
        List<MoveTemplate> drawn = new ArrayList<>(wanted + ALPHA_TM_MOVES);
        if (wanted > 0) {
            // The LinkedHashSet drops moves found in both the egg and TM lists, so a shared move
            // is not twice as likely. It also keeps the iteration order stable for a given
            // learnset.
            Set<MoveTemplate> pool = new LinkedHashSet<>(learnset.getEggMoves());
            pool.addAll(learnset.getTmMoves());
            drawInto(drawn, pool, wanted, random);
        }
        if (pokemon.isAlpha()) {
            var tmMoves = learnset.getTmMoves();
            // The limit applies before moves already drawn are removed. An Alpha whose first two
            // known TM moves were both drawn adds nothing here, even if it knows more TM moves.
            pokemon.getMoveSet().getMoves().stream()
                    .map(Move::getTemplate)
                    .filter(tmMoves::contains)
                    .limit(ALPHA_TM_MOVES)
                    .filter(move -> !drawn.contains(move))
                    .forEach(drawn::add);
        }
        return drawn;
    }

    private static void drawInto(List<MoveTemplate> into, Set<MoveTemplate> pool, int wanted, RandomSource random) {
        List<MoveTemplate> candidates = new ArrayList<>(pool);
        // Moves already in the list are excluded, so draws never repeat.
        candidates.removeAll(into);
        // The loop stops early once the pool is exhausted, so fewer than wanted moves can be
        // drawn.
        for (int i = 0; i < wanted && !candidates.isEmpty(); i++) {
            into.add(candidates.remove(random.nextInt(candidates.size())));
        }
    }

    private static boolean isEggMove(Pokemon pokemon, MoveTemplate move) {
        return pokemon.getForm().getMoves().getEggMoves().contains(move);
    }

    /**
     * The prose outcome line: player, distance, type, rank, level, species, source pool
     * and the Pokemon's notable modifiers.
     */
    private static void logOutcome(
            ServerPlayer player, SubDungeonRequest request, WarpRideDestination destination,
            Pick pick, Pokemon pokemon, List<MoveTemplate> bonusMoves) {
        List<String> modifiers = new ArrayList<>();
        if (pokemon.getShiny()) {
            modifiers.add("is Shiny");
        }
        if (pokemon.isAlpha()) {
            modifiers.add("is Alpha");
        }
        if (new HiddenAbilityProperty(true).matches(pokemon)) {
            modifiers.add("has a hidden ability");
        }
        String moveFragment = describeBonusMoves(pokemon, bonusMoves);
        if (moveFragment != null) {
            modifiers.add(moveFragment);
        }
        modifiers.add("has " + perfectIvCount(pokemon) + " perfect IVs");
        CobbleSafari.LOGGER.info(
                "[WarpRide] {} has completed a warp dive ( distance = {} ; type = {} ; Rank = {} ) and has rolled a Lvl {} {} ( {} pool{} ) that {}",
                player.getName().getString(), request.distance(),
                destination == null ? "unknown" : destination.destinationId(), request.tier(),
                pokemon.getLevel(), pokemon.getSpecies().getName(),
                pick.pool(), pick.fromFallback() ? ", fallback" : "",
                joinModifiers(modifiers));
    }

    private static String joinModifiers(List<String> modifiers) {
        // The list is never empty, because the perfect-IV entry is always added. Three entries
        // join as "is Shiny, is Alpha & has 3 perfect IVs".
        if (modifiers.size() == 1) {
            return modifiers.get(0);
        }
        String head = String.join(", ", modifiers.subList(0, modifiers.size() - 1));
        return head + " & " + modifiers.get(modifiers.size() - 1);
    }

    private static String describeBonusMoves(Pokemon pokemon, List<MoveTemplate> bonusMoves) {
        if (bonusMoves.isEmpty()) {
            return null;
        }
        long eggs = bonusMoves.stream().filter(m -> isEggMove(pokemon, m)).count();
        // Any bonus move not in the egg list counts as a TM move, including the moves an Alpha
        // carried over.
        long tms = bonusMoves.size() - eggs;
        if (eggs > 0 && tms > 0) {
            return "has " + countMoves(eggs, "an", "egg move") + " and " + countMoves(tms, "a", "TM move");
        }
        return eggs > 0 ? "has " + countMoves(eggs, "an", "egg move") : "has " + countMoves(tms, "a", "TM move");
    }

    /** One gets the article ("an egg move"); two to four are spelled out ("two egg moves"), more use digits. */
    private static String countMoves(long count, String article, String noun) {
        // For example, 1 gives "an egg move", 3 gives "three egg moves" and 5 gives "5 egg moves".
        if (count == 1) {
            return article + " " + noun;
        }
        String spelled = switch ((int) count) {
            case 2 -> "two";
            case 3 -> "three";
            case 4 -> "four";
            default -> Long.toString(count);
        };
        return spelled + " " + noun + "s";
    }

    private static int perfectIvCount(Pokemon pokemon) {
        int count = 0;
        for (var entry : pokemon.getIvs()) {
            // Null values are skipped before unboxing; 31 is the highest IV value.
            if (entry.getValue() != null && entry.getValue() == 31) {
                count++;
            }
        }
        return count;
    }

    /** Debug-level detail of the rolls behind the spawn. */
    private static void logProvenance(
            double p, double shinyPercent, boolean shinyByRank, double haPercent, boolean haRolled,
            double alphaPercent, boolean alphaRolled, double median, int targetLevel,
            List<MoveTemplate> bonusMoves, WarpRideRewards rewards, int rank,
            UltraEncounterModifiers.Applied applied) {
        // This check avoids the String.format work when debug logging is off.
        if (!CobbleSafari.LOGGER.isDebugEnabled()) {
            return;
        }
        CobbleSafari.LOGGER.debug(
                "[WarpRide]   detail: p={} ; shinyRoll={}% {} ; haRoll={}% {} ; alphaRoll={}% {} ; modHaBoost={} ; median={} base={} humongo/teensy={} ; moves={} ; ivTarget={} ; guaranteedShiny={}",
                String.format("%.2f", p),
                String.format("%.1f", shinyPercent), shinyByRank ? "won" : "lost",
                String.format("%.1f", haPercent), haRolled ? "won" : "lost",
                String.format("%.1f", alphaPercent), alphaRolled ? "won" : "lost",
                applied.hiddenAbilityAttempted() ? "granted" : "no",
                String.format("%.1f", median), targetLevel,
                applied.levelDelta() >= 0 ? "+" + applied.levelDelta() : applied.levelDelta(),
                bonusMoves.stream().map(MoveTemplate::getName).toList(),
                rewards.ivPerfectCount(rank),
                applied.guaranteedShinyUsed() ? "consumed" : "not consumed");
    }


    /** A {@code percent} chance, implemented as a draw against {@code random}. */
    private static boolean rollPercent(RandomSource random, double percent) {
        // The percent is on a 0..100 scale. Values of 0 or below never pass and 100 or above
        // always pass; for example, 12.5 passes when nextDouble() is below 0.125.
        return percent > 0 && random.nextDouble() * 100.0 < percent;
    }

    /** Whether {@code props} already carries an explicit hidden ability decision. */
    private static boolean hasHiddenAbilityProperty(PokemonProperties props) {
        return props.getCustomProperties().stream().anyMatch(HiddenAbilityProperty.class::isInstance);
    }
}

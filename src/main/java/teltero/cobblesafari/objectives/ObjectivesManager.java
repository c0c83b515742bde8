package teltero.cobblesafari.objectives;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.block.misc.ClaimSounds;
import teltero.cobblesafari.compat.CobblemonFishingInterop;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.data.ObjectivesSavedData;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.power.PowerVariantRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Central dispatcher of the Dimensional Objectives system.
 *
 * <p>It does three things on the server side:</p>
 * <ul>
 *   <li>watches the player's "execution context" (which objective dimension they are in) and
 *       rolls a fresh 3-task assignment the first time they arrive there, re-syncing the HUD
 *       when they switch context or log in;</li>
 *   <li>dispatches in-game events (Cobblemon capture/fight events plus the custom hooks) to the
 *       player's active assignment, ticking per-task progress;</li>
 *   <li>hands out a task's reward the moment that task completes, and the dimension's full reward
 *       set once all 3 tasks are done.</li>
 * </ul>
 */
public final class ObjectivesManager {
    private ObjectivesManager() {
    }

    private static final ZoneId ZONE = ZoneId.systemDefault();

    /** Number of tasks rolled per assignment. */
    private static final int OBJECTIVE_COUNT = 3;

    /** The Wild Distortion dimension — victories there count toward their stat. */
    private static final ResourceLocation DISTORTION_DIM =
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "dungeon_distortion");

    private static final String STAR = "★";

    /** Per-player scope this tick, used to detect entering/leaving an objective context. */
    private static final Map<UUID, String> CURRENT_KEY = new ConcurrentHashMap<>();
    private static final String MARKER_FAILED = "\u0000failed";

    /** Dedupe per call-site for the "failsafe caught an error" log line. */
    private static final Set<String> LOGGED_SITES = ConcurrentHashMap.newKeySet();

    private static void logOnce(String site, Exception e) {
        if (LOGGED_SITES.add(site)) {
            CobbleSafari.LOGGER.error("[Objectives] failsafe caught an error in {} (further occurrences suppressed)", site, e);
        }
    }

    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            try { onCapture(event); } catch (Exception e) { logOnce("onCapture", e); }
            return Unit.INSTANCE;
        });
        // Records whether a catch happened in battle, read back when POKEMON_CAPTURED fires.
        CatchContextTracker.register();
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            try { onBattleVictory(event); } catch (Exception e) { logOnce("onBattleVictory", e); }
            return Unit.INSTANCE;
        });
        CobbleSafari.LOGGER.info("CobbleSafari >> Dimensional objectives manager registered!");
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Context tracking — roll an assignment on arrival, re-sync on context change
    // ─────────────────────────────────────────────────────────────────────────────────────

    /** Detects context changes for every online player and samples their height. */
    public static void tickContext(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            try {
                String newKey = computeCurrentKey(player);
                String old = CURRENT_KEY.get(player.getUUID());
                if (!Objects.equals(newKey, old)) {
                    if (newKey == null) {
                        CURRENT_KEY.remove(player.getUUID());
                    } else {
                        CURRENT_KEY.put(player.getUUID(), newKey);
                    }
                    onContextEntered(player, newKey);
                }
                // Sample the player's height every HEIGHT_SAMPLE_TICKS so the Height Gain task
                // credits climbed units. Only done while standing in the key's own dimension
                // (not on a sub-dungeon floor).
                if (newKey != null
                        && player.getServer().getTickCount() % HEIGHT_SAMPLE_TICKS == 0
                        && newKey.startsWith(player.level().dimension().location().toString())) {
                    tickHeight(player, newKey);
                }
            } catch (Exception e) {
                // Mark the context as failed; stickyKey never resumes from this marker.
                CURRENT_KEY.put(player.getUUID(), MARKER_FAILED);
                logOnce("tickContext", e);
            }
        }
        ObjectiveTitles.tick(server);
    }

    /** Drops a leaving player's context memory so the next scan treats them as a fresh entry. */
    public static void onPlayerDisconnect(UUID uuid) {
        CURRENT_KEY.remove(uuid);
        HEIGHT_TRACKS.remove(uuid);
    }

    /** Re-syncs the HUD on login for players already standing in an assignment's context. */
    public static void onPlayerJoin(ServerPlayer player) {
        // No context remembered yet after login: if the position alone gives no key, try to
        // recover it from the player's stored assignments.
        String key = computeCurrentKey(player);
        if (key == null) {
            key = recoverKeyOnJoin(player);
        }
        if (key != null) {
            CURRENT_KEY.put(player.getUUID(), key);
        }
        onContextEntered(player, key);
    }

    /**
     * Recovers the context for a player logging in inside an instanced objective dimension: the key
     * of their single stored assignment for this dimension whose instance is still live. Returns
     * {@code null} if there is none or more than one.
     */
    private static String recoverKeyOnJoin(ServerPlayer player) {
        ResourceLocation dim = player.level().dimension().location();
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null || !def.isInstanciated()) {
            return null;
        }
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(player.getServer());
        String dimensionId = dim.toString();
        String found = null;
        for (ObjectiveAssignment assignment : ObjectivesSavedData.get(player.getServer()).getForPlayer(player.getUUID())) {
            if (assignment.instanceId() == null || !dimensionId.equals(assignment.dimensionId())) {
                continue;
            }
            DungeonInstanceRecord live = positions.getInstance(assignment.instanceId());
            if (live == null || live.pendingDeletion()) {
                continue;
            }
            if (found != null) {
                return null;
            }
            found = assignment.key();
        }
        return found;
    }

    /** Shows the HUD for the new context (rolling on first arrival) or hides it. */
    private static void onContextEntered(ServerPlayer player, String newKey) {
        if (newKey == null) {
            Services.PLATFORM.sendPayloadToPlayer(player, ObjectivesHudSyncPayload.hidden());
            return;
        }
        ObjectivesSavedData data = ObjectivesSavedData.get(player.getServer());
        ObjectiveAssignment assignment = data.get(player.getUUID(), newKey);
        if (assignment == null) {
            assignment = rollAssignment(player, newKey);
            if (assignment == null) {
                Services.PLATFORM.sendPayloadToPlayer(player, ObjectivesHudSyncPayload.hidden());
                return;
            }
            data.put(player.getUUID(), assignment);
            announceHyperspaceZone(player, assignment);
        }
        sync(player, assignment);
    }

    /**
     * The assignment scope for the player's current location: the dimension id (+ the instance the
     * player stands in for instanced dimensions). {@code null} = not in an objective dimension (or
     * outside any live instance with no previous zone to stay on).
     *
     * <p>A sub-dungeon floor never sets its own context; it always follows the parent instance.</p>
     */
    private static String computeCurrentKey(ServerPlayer player) {
        ResourceLocation dim = player.level().dimension().location();

        // A sub-dungeon floor counts as the parent's zone (and never re-scopes it).
        String parentKey = subDungeonParentKey(player, dim);
        if (parentKey != null) {
            return parentKey;
        }

        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null) {
            return null;
        }
        // Non-instanced: a single shared assignment for the whole dimension.
        if (!def.isInstanciated()) {
            return ObjectiveAssignment.keyOf(dim.toString(), null);
        }

        // Instanced: active if the player is inside one of its instances.
        DungeonPositionSavedData data = DungeonPositionSavedData.get(player.getServer());
        DungeonInstanceRecord record = data.findInstanceByPosition(dim.toString(), player.blockPosition());
        if (record != null) {
            return ObjectiveAssignment.keyOf(dim.toString(), record.instanceId());
        }
        // Between instances: stay on the last zone while its instance is still live.
        return stickyKey(player, dim, data);
    }

    /**
     * The objective zone a sub-dungeon floor counts as, or {@code null} if {@code dim} is not a
     * sub-dungeon floor (or its parent has no instanced pool, is gone, or there is no known parent).
     *
     * <p>A floor without an explicit parent inherits the zone the player had before entering.</p>
     */
    private static String subDungeonParentKey(ServerPlayer player, ResourceLocation dim) {
        if (!SubDungeonManager.isSubDungeonDimension(dim.toString())) {
            return null;
        }
        DungeonPositionSavedData data = DungeonPositionSavedData.get(player.getServer());
        DungeonInstanceRecord sub = data.findInstanceByPosition(dim.toString(), player.blockPosition());
        UUID parentId = sub != null ? sub.parentInstanceId() : null;
        if (parentId == null) {
            // No parent binding — inherit the zone this player came from.
            String last = CURRENT_KEY.get(player.getUUID());
            int sep = last == null ? -1 : last.indexOf('@');
            if (sep < 0) {
                return null;
            }
            try {
                parentId = UUID.fromString(last.substring(sep + 1));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        DungeonInstanceRecord parent = data.getInstance(parentId);
        if (parent == null || parent.pendingDeletion()) {
            return null;
        }
        ResourceLocation parentDim = ResourceLocation.tryParse(parent.dimensionId());
        DimensionalObjectivesDefinition parentDef = parentDim == null
                ? null : DimensionalObjectivesRegistry.get(parentDim);
        if (parentDef == null || !parentDef.isInstanciated()) {
            return null;
        }
        return ObjectiveAssignment.keyOf(parent.dimensionId(), parentId);
    }

    /**
     * "Stay on the last zone" rule for a standing position that no live instance claims: the previous
     * scan's zone survives a stay inside the <em>same</em> dimension and only when that instance is
     * still alive (not flagged for deletion, exactly as {@link #recoverKeyOnJoin} requires). Any other
     * previous state ({@code null}, the failure marker, another dimension, or a deleted instance)
     * invalidates it and the player counts as outside.
     */
    private static String stickyKey(ServerPlayer player, ResourceLocation dim, DungeonPositionSavedData data) {
        String last = CURRENT_KEY.get(player.getUUID());
        if (last == null || MARKER_FAILED.equals(last)) {
            return null;
        }
        int sep = last.indexOf('@');
        if (sep < 0 || !dim.toString().equals(last.substring(0, sep))) {
            return null;
        }
        UUID instanceId;
        try {
            instanceId = UUID.fromString(last.substring(sep + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        DungeonInstanceRecord live = data.getInstance(instanceId);
        if (live == null || live.pendingDeletion()) {
            return null;
        }
        return last;
    }

    /** The player's active assignment for their current context, or {@code null}. */
    private static ObjectiveAssignment activeAssignment(ServerPlayer player) {
        String key = computeCurrentKey(player);
        if (key == null) {
            return null;
        }
        return ObjectivesSavedData.get(player.getServer()).get(player.getUUID(), key);
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Rolling an assignment (dimension -> 3 concrete tasks)
    // ─────────────────────────────────────────────────────────────────────────────────────

    /** Rolls the 3 tasks for a new assignment key, or {@code null} if the dimension can't roll it. */
    private static ObjectiveAssignment rollAssignment(ServerPlayer player, String key) {
        int sep = key.indexOf('@');
        String dimensionId = sep < 0 ? key : key.substring(0, sep);
        UUID instanceId = null;
        if (sep >= 0) {
            try {
                instanceId = UUID.fromString(key.substring(sep + 1));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        ResourceLocation dim = ResourceLocation.tryParse(dimensionId);
        if (dim == null) {
            return null;
        }
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(dim);
        if (def == null || def.tasks().isEmpty()) {
            return null;
        }
        try {
            HyperspaceZone zone = instanceId == null ? null
                    : HyperspaceZoneSavedData.get(player.getServer()).get(instanceId);
            // Entries that need an instance context are skipped when there is no hyperspace zone.
            List<DimensionalObjectivesDefinition.TaskPoolEntry> pool = new ArrayList<>();
            for (DimensionalObjectivesDefinition.TaskPoolEntry entry : def.tasks()) {
                if (zone == null && entry.needsInstanceContext()) {
                    continue;
                }
                pool.add(entry);
            }
            if (pool.isEmpty()) {
                return null;
            }
            RandomSource rng = player.serverLevel().getRandom();
            long now = player.serverLevel().getGameTime();
            List<ObjectiveTask> tasks = new ArrayList<>(OBJECTIVE_COUNT);
            for (int i = 0; i < OBJECTIVE_COUNT; i++) {
                ObjectiveTask rolled = rollOne(pool, zone, rng, now);
                if (rolled == null) {
                    return null; // a malformed pool entry aborted the roll — don't admit a partial set
                }
                tasks.add(rolled);
            }
            return new ObjectiveAssignment(dimensionId, instanceId, tasks);
        } catch (Exception e) {
            logOnce("rollAssignment", e);
            return null;
        }
    }

    private static ObjectiveTask rollOne(List<DimensionalObjectivesDefinition.TaskPoolEntry> pool,
                                         HyperspaceZone zone, RandomSource rng, long nowGameTime) {
        DimensionalObjectivesDefinition.TaskPoolEntry entry = pickWeighted(pool, rng);
        if (entry == null || entry.type() == null) {
            return null;
        }
        TaskType type = entry.type();
        int count = type.usesCount()
                ? entry.countMin() + rng.nextInt(entry.countMax() - entry.countMin() + 1)
                : 1; // binary tasks have a fixed target of 1
        String species = type.usesSpecies() ? rollSpecies(entry, zone, rng) : "";
        int typeIndex = type.usesType() ? rollTypeIndex(entry, zone, rng) : -1;
        String reward = entry.taskReward() != null ? entry.taskReward().toString() : "";
        ObjectiveTask task = new ObjectiveTask(type.id(), count, species, typeIndex, reward);
        if (guaranteesSpawn(type)) {
            task.armSpawnGuarantee(nowGameTime);
        }
        return task;
    }

    private static DimensionalObjectivesDefinition.TaskPoolEntry pickWeighted(
            List<DimensionalObjectivesDefinition.TaskPoolEntry> pool, RandomSource rng) {
        if (pool.isEmpty()) {
            return null;
        }
        int total = 0;
        for (DimensionalObjectivesDefinition.TaskPoolEntry e : pool) {
            total += e.weight();
        }
        int roll = rng.nextInt(Math.max(1, total));
        int sum = 0;
        for (DimensionalObjectivesDefinition.TaskPoolEntry e : pool) {
            sum += e.weight();
            if (roll < sum) {
                return e;
            }
        }
        return pool.get(pool.size() - 1);
    }

    private static String rollSpecies(DimensionalObjectivesDefinition.TaskPoolEntry entry,
                                      HyperspaceZone zone, RandomSource rng) {
        String chosen = entry.allowedSpecies().get(rng.nextInt(entry.allowedSpecies().size()));
        if ("instance".equalsIgnoreCase(chosen)) {
            List<String> targets = zone == null ? List.of() : zone.targetSpecies();
            return targets.isEmpty() ? "" : targets.get(rng.nextInt(targets.size()));
        }
        if ("random".equalsIgnoreCase(chosen)) {
            List<Species> implemented = new ArrayList<>(PokemonSpecies.INSTANCE.getImplemented());
            if (implemented.isEmpty()) {
                return "";
            }
            return implemented.get(rng.nextInt(implemented.size())).getResourceIdentifier().toString();
        }
        return normalizeSpeciesId(chosen);
    }

    private static int rollTypeIndex(DimensionalObjectivesDefinition.TaskPoolEntry entry,
                                     HyperspaceZone zone, RandomSource rng) {
        if (entry.typesFromInstance() && zone != null && !zone.types().isEmpty()) {
            return DimensionalObjectivesDataLoader.typeIndexFromName(
                    zone.types().get(rng.nextInt(zone.types().size())));
        }
        return entry.allowedTypes().get(rng.nextInt(entry.allowedTypes().size()));
    }

    private static void announceHyperspaceZone(ServerPlayer player, ObjectiveAssignment assignment) {
        if (assignment.instanceId() == null) {
            return;
        }
        HyperspaceZone zone = HyperspaceZoneSavedData.get(player.getServer()).get(assignment.instanceId());
        if (zone == null) {
            return;
        }
        MutableComponent types = Component.empty();
        for (int i = 0; i < zone.types().size(); i++) {
            if (i > 0) {
                types.append(" / ");
            }
            types.append(Component.translatable("cobblemon.type." + zone.types().get(i)));
        }
        player.sendSystemMessage(Component.translatable("cobblesafari.hyperspace.zone_info",
                STAR.repeat(zone.star()), types));
        ModCriteria.WILD_ZONE_ENTERED.trigger(player, zone.star());
    }

    private static String normalizeSpeciesId(String raw) {
        String s = raw.trim().toLowerCase(Locale.ROOT);
        return s.indexOf(':') >= 0 ? s : "cobblemon:" + s;
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Daily reset scheduling (next day + configured hour) + centralised invalidation
    // ─────────────────────────────────────────────────────────────────────────────────────

    /**
     * Runs the day's reset on the configured local-time boundary: next local day at
     * {@link MiscConfig#getDailySystemResetHour()}. The <em>first ever</em> observation only records
     * a baseline without resetting, so a fresh install doesn't instantly wipe everyone. Catches up on
     * missed resets after a server downtime.
     */
    public static void tickDailyScheduler(MinecraftServer server) {
        try {
            ObjectivesSavedData data = ObjectivesSavedData.get(server);
            long todayEpoch = LocalDate.now(ZONE).toEpochDay();
            long last = data.getLastDailyResetEpochDay();
            if (last < 0L) {
                // First observation: stamp the baseline, don't reset.
                data.setLastDailyResetEpochDay(todayEpoch);
                return;
            }
            int resetHour = MiscConfig.getDailySystemResetHour();
            boolean pastResetHour = LocalTime.now(ZONE).getHour() >= resetHour;
            boolean shouldRun = (todayEpoch > last && pastResetHour) || todayEpoch > last + 1L;
            if (!shouldRun) {
                return;
            }
            runDailyReset(server);
            data.setLastDailyResetEpochDay(todayEpoch);
        } catch (Exception e) {
            logOnce("tickDailyScheduler", e);
        }
    }

    /** Runs the daily reset immediately. */
    public static void forceDailyReset(MinecraftServer server) {
        try {
            runDailyReset(server);
        } catch (Exception e) {
            logOnce("forceDailyReset", e);
        }
    }

    /**
     * Drops non-instanced assignments and re-rolls for whoever is currently inside (ONLINE players
     * only). Offline non-instanced assignments are removed too and regenerate on demand when the
     * player next enters the dimension. Instanced assignments are never daily-reset.
     */
    private static void runDailyReset(MinecraftServer server) {
        ObjectivesSavedData data = ObjectivesSavedData.get(server);
        Set<String> kept = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String key = computeCurrentKey(player);
            if (key == null || key.indexOf('@') >= 0) {
                continue; // not in an objective dimension, or in an instanced (exempt) context
            }
            data.remove(player.getUUID(), key);
            ObjectiveAssignment rolled = rollAssignment(player, key);
            if (rolled != null) {
                data.put(player.getUUID(), rolled);
                kept.add(player.getUUID() + "|" + key);
                sync(player, rolled);
            }
        }
        // Every other non-instanced assignment is dropped (regenerates on next entry).
        for (ObjectivesSavedData.PlayerAssignment pa : data.getNonInstancedAssignments()) {
            String composite = pa.player() + "|" + pa.assignment().key();
            if (!kept.contains(composite)) {
                data.remove(pa.player(), pa.assignment().key());
            }
        }
    }

    /**
     * Removes every assignment bound to a purged instance, regardless of which player held it. The
     * key is rebuilt from the raw identifiers, so no live instance record is needed.
     */
    public static void purgeInstance(MinecraftServer server, String dimensionId, UUID instanceId) {
        String key = ObjectiveAssignment.keyOf(dimensionId, instanceId);
        ObjectivesSavedData.get(server).removeKeyForAll(key);
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Shiny / Alpha spawn guarantee (consumed at encounter creation)
    // ─────────────────────────────────────────────────────────────────────────────────────

    private static boolean guaranteesSpawn(TaskType type) {
        return type == TaskType.TASK_CATCH_SHINY
                || type == TaskType.TASK_CATCH_ALPHA
                || type == TaskType.TASK_CATCH_ALPHASHINY;
    }

    /**
     * Applies the first pending Catch Shiny/Alpha/AlphaShiny spawn guarantee of the player's active
     * assignment whose trigger time has passed to the given wild Pokémon: shiny tasks make it shiny,
     * alpha tasks attempt to make it alpha, and the guarantee is then consumed.
     */
    public static void tryConsumeSpawnGuarantee(ServerPlayer player, PokemonEntity pokemonEntity) {
        try {
            consumeSpawnGuaranteeInternal(player, pokemonEntity);
        } catch (Exception e) {
            logOnce("tryConsumeSpawnGuarantee", e);
        }
    }

    private static void consumeSpawnGuaranteeInternal(ServerPlayer player, PokemonEntity pokemonEntity) {
        ObjectiveAssignment assignment = activeAssignment(player);
        if (assignment == null) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        for (ObjectiveTask task : assignment.tasks()) {
            if (!task.isComplete() && task.type() != null
                    && guaranteesSpawn(task.type())
                    && task.isSpawnGuaranteePending()
                    && now >= task.spawnGuaranteeTriggerGameTime()) {
                // Shiny and AlphaShiny tasks force shininess.
                if (task.type() != TaskType.TASK_CATCH_ALPHA) {
                    pokemonEntity.getPokemon().setShiny(true);
                }
                // Alpha and AlphaShiny tasks try to make it an alpha, unless it already is one.
                if (task.type() != TaskType.TASK_CATCH_SHINY
                        && !pokemonEntity.getPokemon().isAlpha()) {
                    CobblemonFishingInterop.alterAlphaAttempt(pokemonEntity);
                }
                task.consumeSpawnGuarantee();
                ObjectivesSavedData.get(player.getServer()).setDirty();
                return;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Progress mutation — pure task logic
    // ─────────────────────────────────────────────────────────────────────────────────────

    /** Result of applying one event to one task. */
    private record MutationResult(boolean progressed, boolean justCompleted) {
        private static final MutationResult NONE = new MutationResult(false, false);
    }

    /** Applies one event to a single task (no reward/announce side effects). */
    private interface TaskMutator {
        MutationResult apply(ObjectiveTask task);
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Event dispatch (Cobblemon events + custom hooks)
    // ─────────────────────────────────────────────────────────────────────────────────────

    private static void onCapture(PokemonCapturedEvent event) {
        ServerPlayer player = event.getPlayer();
        Pokemon mon = event.getPokemon();
        String species = mon.getSpecies().getResourceIdentifier().toString();
        boolean shiny = mon.getShiny();
        Boolean inBattle = CatchContextTracker.consume(mon.getUuid());
        runEvent(player, task -> captureMutation(task, mon, species, shiny, inBattle));
    }

    private static MutationResult captureMutation(ObjectiveTask task, Pokemon mon, String species,
                                                  boolean shiny, Boolean inBattle) {
        return switch (task.type()) {
            case TASK_CATCH_BASE -> new MutationResult(true, task.addProgress(1));
            case TASK_CATCH_SPECIE -> speciesMatches(species, task.speciesId())
                    ? new MutationResult(true, task.addProgress(1)) : MutationResult.NONE;
            case TASK_CATCH_TYPE -> PowerVariantRegistry.pokemonHasVariantType(mon, task.typeIndex())
                    ? new MutationResult(true, task.addProgress(1)) : MutationResult.NONE;
            case TASK_CATCH_UNIQUE -> uniqueMutation(task, species);
            case TASK_CATCH_SHINY -> shiny
                    ? new MutationResult(true, task.markBinaryComplete()) : MutationResult.NONE;
            case TASK_CATCH_ALPHA -> mon.isAlpha()
                    ? new MutationResult(true, task.markBinaryComplete()) : MutationResult.NONE;
            case TASK_CATCH_ALPHASHINY -> (mon.isAlpha() && shiny)
                    ? new MutationResult(true, task.markBinaryComplete()) : MutationResult.NONE;
            // Fail-closed: only an explicit `false` from the tracker counts (null = unknown = no credit).
            case TASK_CATCH_UNAWARE -> Boolean.FALSE.equals(inBattle)
                    ? new MutationResult(true, task.addProgress(1)) : MutationResult.NONE;
            case TASK_CATCH_BATTLE -> Boolean.TRUE.equals(inBattle)
                    ? new MutationResult(true, task.addProgress(1)) : MutationResult.NONE;
            default -> MutationResult.NONE;
        };
    }

    private static void onBattleVictory(BattleVictoryEvent event) {
        if (event.getWasWildCapture()) {
            return; // the defeated foes were captured, not beaten
        }
        List<Pokemon> wild = new ArrayList<>();
        for (BattleActor loser : event.getLosers()) {
            if (loser.getType() != ActorType.WILD) {
                continue;
            }
            for (BattlePokemon bp : loser.getPokemonList()) {
                wild.add(bp.getOriginalPokemon());
            }
        }
        if (wild.isEmpty()) {
            return;
        }
        for (BattleActor winner : event.getWinners()) {
            if (winner.getType() != ActorType.PLAYER) {
                continue;
            }
            ServerPlayer player = resolvePlayer(winner);
            if (player != null) {
                runEvent(player, task -> fightMutation(task, wild));
                // Defeats inside the Wild Distortion add to their stat and advance its criterion.
                if (player.level().dimension().location().equals(DISTORTION_DIM)) {
                    int defeated = ModStats.addAndGet(player, ModStats.DISTORTION_POKEMON_DEFEATED,
                            wild.size());
                    ModCriteria.DISTORTION_DEFEAT.trigger(player, defeated);
                }
            }
        }
    }

    private static MutationResult fightMutation(ObjectiveTask task, List<Pokemon> wild) {
        return switch (task.type()) {
            case TASK_FIGHT_BASE -> new MutationResult(true, task.addProgress(wild.size()));
            case TASK_FIGHT_SPECIE -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (speciesMatches(idOf(p), task.speciesId())) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_TYPE -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (PowerVariantRegistry.pokemonHasVariantType(p, task.typeIndex())) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_ALPHA -> {
                int n = 0;
                for (Pokemon p : wild) {
                    if (p.isAlpha()) {
                        n++;
                    }
                }
                yield n > 0 ? new MutationResult(true, task.addProgress(n)) : MutationResult.NONE;
            }
            case TASK_FIGHT_UNIQUE -> {
                boolean anyNew = false;
                boolean justCompleted = false;
                for (Pokemon p : wild) {
                    String s = idOf(p);
                    if (!task.hasSeenSpecies(s)) {
                        anyNew = true;
                    }
                    if (task.recordUniqueSpecies(s)) {
                        justCompleted = true;
                    }
                }
                yield anyNew ? new MutationResult(true, justCompleted) : MutationResult.NONE;
            }
            default -> MutationResult.NONE;
        };
    }

    private static MutationResult uniqueMutation(ObjectiveTask task, String species) {
        boolean wasNew = !task.hasSeenSpecies(species);
        boolean justCompleted = task.recordUniqueSpecies(species);
        return wasNew ? new MutationResult(true, justCompleted) : MutationResult.NONE;
    }

    // Public hooks called from the interactive features (item/block opens, etc.).
    public static void onPokeballOpened(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT, 1, false);
    }

    public static void onAuspiciousPokeballOpened(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT_FLOATING, 1, false);
    }

    public static void onShiningItemGet(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_LOOT_SHINING_ITEM, 1, false);
    }

    public static void onObstacleCleared(ServerPlayer player, TaskType task, int blocks) {
        simpleEvent(player, task, blocks, false);
    }

    public static void onWarpBoost(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_WARP_BOOST, 1, false);
    }

    public static void onWarpObstacle(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_WARP_OBSTACLE, 1, false);
    }

    /** Credits {@code steps} progress units to the Warp Lightyears task; non-positive steps are ignored. */
    public static void onWarpLightyears(ServerPlayer player, int steps) {
        if (steps > 0) {
            simpleEvent(player, TaskType.TASK_WARP_LIGHTYEARS, steps, false);
        }
    }

    public static void onRampJump(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_RAMP_JUMP, 1, false);
    }

    // ── Height Gain ─────────────────────────────────────────────────────────────────────

    /** Ticks between height samples. */
    private static final int HEIGHT_SAMPLE_TICKS = 20;
    /** Blocks climbed per progress unit of the Height Gain task. */
    private static final int HEIGHT_UNIT_BLOCKS = 10;

    /**
     * Per-player height baseline for the current objective zone. Progress is climbed units
     * ({@code (y − baseY) / HEIGHT_UNIT_BLOCKS}); {@code credited} is the highest unit count already
     * credited, so going down and back up never credits the same units twice.
     */
    private record HeightTrack(String key, int baseY, int credited) {
    }

    /** Per-player height baseline for the current zone; see {@link HeightTrack}. */
    private static final Map<UUID, HeightTrack> HEIGHT_TRACKS = new ConcurrentHashMap<>();

    private static void tickHeight(ServerPlayer player, String key) {
        int y = player.blockPosition().getY();
        HeightTrack track = HEIGHT_TRACKS.get(player.getUUID());
        if (track == null || !track.key().equals(key)) {
            // New zone (or first sample): climb from here.
            HEIGHT_TRACKS.put(player.getUUID(), new HeightTrack(key, y, 0));
            return;
        }
        int gain = Math.max(0, y - track.baseY()) / HEIGHT_UNIT_BLOCKS;
        if (gain <= track.credited()) {
            return; // no new units climbed
        }
        HEIGHT_TRACKS.put(player.getUUID(), new HeightTrack(key, track.baseY(), gain));
        simpleEvent(player, TaskType.TASK_HEIGHT_GAIN, gain - track.credited(), false);
    }

    public static void onBossStart(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_CSBOSS_BASE, 0, true);
    }

    public static void onBossWin(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_CSBOSS_WIN, 0, true);
    }

    public static void onExcavationFinished(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_UNDERGROUND_BASE, 1, false);
    }

    public static void onExcavationPerfect(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_UNDERGROUND_PERFECT, 0, true);
    }

    public static void onCsTraderTrade(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_CSTRADER_BASE, 0, true);
    }

    public static void onGiratinaTrade(ServerPlayer player) {
        simpleEvent(player, TaskType.TASK_GIRATINACORE_BASE, 0, true);
    }

    /**
     * Applies an event to every active task of {@code type}: binary tasks are marked complete,
     * progress tasks get {@code amount} added.
     */
    private static void simpleEvent(ServerPlayer player, TaskType type, int amount, boolean binary) {
        runEvent(player, task -> {
            if (task.type() != type) {
                return MutationResult.NONE;
            }
            boolean justCompleted = binary ? task.markBinaryComplete() : task.addProgress(amount);
            return new MutationResult(true, justCompleted);
        });
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Shared completion pipeline: per-task rewards, final reward, stat, save, sync
    // ─────────────────────────────────────────────────────────────────────────────────────

    private static void runEvent(ServerPlayer player, TaskMutator mutator) {
        try {
            runEventInternal(player, mutator);
        } catch (Exception e) {
            logOnce("runEvent", e);
        }
    }

    private static void runEventInternal(ServerPlayer player, TaskMutator mutator) {
        ObjectiveAssignment assignment = activeAssignment(player);
        if (assignment == null) {
            return;
        }
        boolean changed = false;
        List<ObjectiveTask> justCompleted = new ArrayList<>();
        for (ObjectiveTask task : assignment.tasks()) {
            if (task.isComplete() || task.type() == null) {
                continue;
            }
            MutationResult r = mutator.apply(task);
            if (r.progressed()) {
                changed = true;
            }
            if (r.justCompleted()) {
                justCompleted.add(task);
            }
        }
        if (!changed) {
            return;
        }
        ObjectivesSavedData data = ObjectivesSavedData.get(player.getServer());
        for (ObjectiveTask task : justCompleted) {
            ObjectivesRewardService.giveTaskReward(player, task);
            ModStats.award(player, ModStats.DIMENSIONAL_TASKS_COMPLETED);
        }
        if (!justCompleted.isEmpty()) {
            ClaimSounds.playPickup(player); // one pickup chime per event, not per task
        }
        maybeFinalize(player, assignment);
        data.setDirty();
        sync(player, assignment);
    }

    private static void maybeFinalize(ServerPlayer player, ObjectiveAssignment assignment) {
        if (!assignment.allComplete() || assignment.isFinalRewardGiven()) {
            return;
        }
        ResourceLocation dim = ResourceLocation.tryParse(assignment.dimensionId());
        DimensionalObjectivesDefinition def = dim == null ? null : DimensionalObjectivesRegistry.get(dim);
        if (def != null) {
            ObjectivesRewardService.giveFinalRewards(player, def);
        }
        assignment.markFinalRewardGiven();
        ModCriteria.OBJECTIVES_COMPLETED.trigger(player);
    }

    /** Pushes the active assignment to the client's HUD. */
    private static void sync(ServerPlayer player, ObjectiveAssignment assignment) {
        List<ObjectivesHudSyncPayload.ObjectiveView> views = new ArrayList<>();
        for (ObjectiveTask task : assignment.tasks()) {
            views.add(new ObjectivesHudSyncPayload.ObjectiveView(task.taskId(), task.targetCount(), task.progress(),
                    task.isComplete(), task.speciesId(), task.typeIndex()));
        }
        Services.PLATFORM.sendPayloadToPlayer(player, new ObjectivesHudSyncPayload(true, views));
    }

    // ─────────────────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────────────────

    private static ServerPlayer resolvePlayer(BattleActor actor) {
        if (actor instanceof EntityBackedBattleActor<?> backed) {
            net.minecraft.world.entity.Entity entity = backed.getEntity();
            if (entity instanceof ServerPlayer sp) {
                return sp;
            }
        }
        return null;
    }

    private static String idOf(Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    /** Normalized species-id comparison (handles the "cobblemon:" prefix omission). */
    private static boolean speciesMatches(String capturedId, String targetId) {
        if (targetId == null || targetId.isEmpty()) {
            return false;
        }
        return normalizeSpeciesId(capturedId).equalsIgnoreCase(normalizeSpeciesId(targetId));
    }
}

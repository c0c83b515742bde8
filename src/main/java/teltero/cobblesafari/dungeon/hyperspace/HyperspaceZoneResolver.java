package teltero.cobblesafari.dungeon.hyperspace;

import com.cobblemon.mod.common.api.habitats.HabitatPool;
import com.cobblemon.mod.common.api.habitats.HabitatSpawn;
import com.cobblemon.mod.common.api.habitats.spawningstyle.NaturalHabitatSpawning;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.block.habitat.HabitatBlockEntity;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Fills the Hyperspace habitats at entry time. The maps hold marker habitats
 * whose pool is {@link #MARKER_POOL}; this class gives each one its actual
 * contents:
 *
 * 1. rolls one star (fixed weights) and one or two types for this instance;
 * 2. picks four herds - a single-type roll takes four from that type, a
 * dual-type roll takes one from each type, then prefers herds whose lead
 * appears in both types, and fills up from either type;
 * 3. applies each pick's members: a regular spawn on 99% of the member rarity
 * with its level range, and an alpha spawn on 1% with its alpha level range.
 *
 * The result is stored in {@link HyperspaceZoneSavedData} keyed by the
 * instance id.
 */
public final class HyperspaceZoneResolver {

    /**
     * Only habitats whose pool id equals this are treated as markers and filled; any other habitat
     * in the scanned chunks is left untouched.
     */
    public static final ResourceLocation MARKER_POOL = ResourceLocation.fromNamespaceAndPath("cobblesafari", "hyperspace_wild");

    /** Translation key used as the name of the resolved pools. */
    private static final String RESOLVED_NAME = "cobblesafari.habitat.hyperspace_wild.resolved";

    /** Bucket given to all generated spawns. */
    private static final String BUCKET = "common";
    /** Share of each member's rarity given to its alpha spawn. */
    private static final float ALPHA_SHARE = 0.01F;
    /** Star weights, index 0 = star 1 ... index 4 = star 5. */
    private static final int[] STAR_WEIGHTS = {35, 25, 20, 13, 7};
    /** Chance (percent) to roll two different types. */
    private static final int TWO_TYPES_PERCENT = 40;
    /** Number of herds picked per instance, regardless of the type count. */
    private static final int HERD_COUNT = 4;

    private HyperspaceZoneResolver() {
    }

    /**
     * Chunk bounds are inclusive on both ends. Returns without saving anything when no cluster is
     * loaded or no type exists at the rolled star; otherwise the zone is always saved, even when
     * no marker was resolved.
     */
    public static void resolve(ServerLevel level, UUID instanceId,
                               int chunkMinX, int chunkMinZ, int chunkMaxX, int chunkMaxZ) {
        if (HyperspaceClusterRegistry.isEmpty()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] no cluster loaded - instance {} stays empty", instanceId);
            return;
        }
        RandomSource rng = level.getRandom();
        int star = rollStar(rng);
        List<String> types = rollTypes(star, rng);
        if (types.isEmpty()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] no type available at star {} - instance {} stays empty", star, instanceId);
            return;
        }

        List<HabitatBlockEntity> markers = new ArrayList<>();
        for (int cx = chunkMinX; cx <= chunkMaxX; cx++) {
            for (int cz = chunkMinZ; cz <= chunkMaxZ; cz++) {
                for (BlockEntity be : List.copyOf(level.getChunk(cx, cz).getBlockEntities().values())) {
                    if (be instanceof HabitatBlockEntity habitat && isMarker(habitat)) {
                        markers.add(habitat);
                    }
                }
            }
        }

        List<HyperspaceCluster> herds = pickHerds(star, types, rng);
        Set<String> targetSpecies = new LinkedHashSet<>();
        int resolved = 0;
        if (!herds.isEmpty()) {
            // Both lists are shuffled so the marker-to-herd pairing differs per instance. Herds
            // are then reused round-robin: with 6 markers and 4 herds, markers 5 and 6 get herds 1
            // and 2 again.
            Util.shuffle(markers, rng);
            Util.shuffle(herds, rng);
            for (int i = 0; i < markers.size(); i++) {
                HyperspaceCluster cluster = herds.get(i % herds.size());
                apply(markers.get(i), cluster);
                // Holds the lead species ids of the herds actually placed, without duplicates and
                // in order of first placement.
                targetSpecies.add(speciesId(cluster.lead()));
                resolved++;
            }
        }
        // Also reached when markers exist but no herd could be picked.
        if (resolved == 0) {
            CobbleSafari.LOGGER.warn("[Hyperspace] instance {}: no '{}' habitat found in chunks [{},{}]..[{},{}]",
                    instanceId, MARKER_POOL, chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ);
        }

        HyperspaceZoneSavedData.get(level.getServer()).put(instanceId,
                new HyperspaceZone(star, types, new ArrayList<>(targetSpecies)));
        CobbleSafari.LOGGER.info("[Hyperspace] instance {}: star {}, types {}, {} habitat(s) resolved",
                instanceId, star, types, resolved);
    }

    private static boolean isMarker(HabitatBlockEntity habitat) {
        HabitatPool pool = habitat.getPool();
        return pool != null && MARKER_POOL.equals(pool.getId());
    }

    /**
     * The weights sum to 100, so rolls 0-34 give star 1, 35-59 star 2, 60-79 star 3, 80-92 star 4
     * and 93-99 star 5. The final return is reached only if no weight brings the roll below zero.
     */
    private static int rollStar(RandomSource rng) {
        int total = 0;
        for (int w : STAR_WEIGHTS) {
            total += w;
        }
        int roll = rng.nextInt(total);
        for (int i = 0; i < STAR_WEIGHTS.length; i++) {
            roll -= STAR_WEIGHTS[i];
            if (roll < 0) {
                return i + 1;
            }
        }
        return 1;
    }

    private static List<String> rollTypes(int star, RandomSource rng) {
        List<String> available = new ArrayList<>(HyperspaceClusterRegistry.typesAt(star));
        // Two types are possible only when more than one exists at this star. Removing each pick
        // keeps the two types distinct.
        int count = available.size() > 1 && rng.nextInt(100) < TWO_TYPES_PERCENT ? 2 : 1;
        List<String> picked = new ArrayList<>(count);
        for (int i = 0; i < count && !available.isEmpty(); i++) {
            picked.add(available.remove(rng.nextInt(available.size())));
        }
        return picked;
    }

    /**
     * Expects at least one type. Leads stay unique across the result, which has at most HERD_COUNT
     * herds and may have fewer when the pools run short.
     */
    private static List<HyperspaceCluster> pickHerds(int star, List<String> types, RandomSource rng) {
        List<HyperspaceCluster> herds = new ArrayList<>();
        Set<String> leads = new HashSet<>();
        List<HyperspaceCluster> first = HyperspaceClusterRegistry.clusters(star, types.get(0));

        if (types.size() == 1) {
            drawInto(herds, leads, first, HERD_COUNT, rng);
            return herds;
        }

        List<HyperspaceCluster> second = HyperspaceClusterRegistry.clusters(star, types.get(1));
        // Start with one by type, then prefer herds whose lead appears in
        // both types (either side's variant may be picked).
        drawInto(herds, leads, first, 1, rng);
        drawInto(herds, leads, second, 1, rng);
        // Computed after the one-per-type picks, so those two leads are already excluded.
        List<HyperspaceCluster> shared = shared(first, second, leads, rng);
        if (shared.size() >= 2) {
            drawInto(herds, leads, shared, 2, rng);
        } else if (shared.size() == 1) {
            drawInto(herds, leads, shared, 1, rng);
            // With only one shared lead, the remaining fourth slot comes from a randomly chosen
            // type.
            drawInto(herds, leads, rng.nextBoolean() ? first : second, 1, rng);
        } else {
            drawInto(herds, leads, first, 1, rng);
            drawInto(herds, leads, second, 1, rng);
        }
        // Fill up from both types; a short pool just yields whatever there is.
        List<HyperspaceCluster> both = new ArrayList<>(first);
        both.addAll(second);
        // Asks for nothing when four herds are already picked. A cluster listed under both types
        // cannot be taken twice, because its lead is already taken.
        drawInto(herds, leads, both, HERD_COUNT - herds.size(), rng);
        return herds;
    }

    /** Clusters whose lead species appears in both given types and is not taken yet. */
    private static List<HyperspaceCluster> shared(List<HyperspaceCluster> first, List<HyperspaceCluster> second,
                                                  Set<String> taken, RandomSource rng) {
        Map<String, HyperspaceCluster> firstByLead = new LinkedHashMap<>();
        for (HyperspaceCluster c : first) {
            // Keeps the first cluster seen for each lead in the first type.
            firstByLead.putIfAbsent(leadOf(c), c);
        }
        Map<String, HyperspaceCluster> shared = new LinkedHashMap<>();
        for (HyperspaceCluster c : second) {
            String lead = leadOf(c);
            HyperspaceCluster other = firstByLead.get(lead);
            if (other != null && !taken.contains(lead) && !shared.containsKey(lead)) {
                // Either type's variant of the shared lead may be the one used.
                shared.put(lead, rng.nextBoolean() ? other : c);
            }
        }
        return new ArrayList<>(shared.values());
    }

    /**
     * Weighted draw without repeating a lead: weights 3 and 1 give the first cluster a 75% chance.
     * Stops early once no candidate is left.
     */
    private static void drawInto(List<HyperspaceCluster> herds, Set<String> leads,
                                 List<HyperspaceCluster> pool, int count, RandomSource rng) {
        List<HyperspaceCluster> candidates = new ArrayList<>(pool);
        for (int n = 0; n < count; n++) {
            // Filtered on every pass because each pick adds a lead, which also removes other
            // clusters with that same lead.
            candidates.removeIf(candidate -> leads.contains(leadOf(candidate)));
            if (candidates.isEmpty()) {
                return;
            }
            double total = 0;
            for (HyperspaceCluster c : candidates) {
                total += c.weight();
            }
            double roll = rng.nextDouble() * total;
            // The default is the last candidate, which is used when the roll never goes below
            // zero, for example when every weight is zero.
            HyperspaceCluster picked = candidates.get(candidates.size() - 1);
            for (HyperspaceCluster c : candidates) {
                roll -= c.weight();
                if (roll < 0) {
                    picked = c;
                    break;
                }
            }
            herds.add(picked);
            leads.add(leadOf(picked));
        }
    }

    private static String leadOf(HyperspaceCluster cluster) {
        return cluster.lead().speciesName();
    }

    private static void apply(HabitatBlockEntity habitat, HyperspaceCluster cluster) {
        // The pool is still replaced even when the spawning style does not match.
        if (!(habitat.getSpawningStyle() instanceof NaturalHabitatSpawning)) {
            CobbleSafari.LOGGER.warn("[Hyperspace] habitat at {} is a marker but not 'cobblemon:natural' - resolved anyway, fix its NBT",
                    habitat.getBlockPos());
        }
        List<HabitatSpawn> spawns = new ArrayList<>();
        for (HyperspaceCluster.Member member : cluster.members()) {
            Species known = PokemonSpecies.getByName(member.speciesName());
            // Unknown species are skipped, so a cluster whose members are all unknown yields an
            // empty pool.
            if (known == null) {
                continue;
            }
            // A rarity of 10 gives 9.9 to the regular spawn and 0.1 to the alpha spawn.
            spawns.add(spawn(known, member, member.pokemon(), member.rarity() * (1.0F - ALPHA_SHARE), false));
            spawns.add(spawn(known, member, member.pokemon() + " alpha=true", member.rarity() * ALPHA_SHARE, true));
        }
        HabitatPool pool = new HabitatPool();
        pool.setId(ResourceLocation.fromNamespaceAndPath("cobblesafari",
                "custom__hyperspace_" + cluster.star() + "_" + cluster.type() + "_" + cluster.id()));
        pool.setName(RESOLVED_NAME);
        pool.setSpawns(spawns);
        habitat.setPool(pool);
        // The new pool is set first so the refresh reads it. setChanged marks the block entity for
        // saving, and UPDATE_ALL sends the change to clients and notifies neighbours.
        habitat.refreshFromSettings();
        habitat.setChanged();
        // The level is null when the block entity is not placed in a world.
        if (habitat.getLevel() != null) {
            habitat.getLevel().sendBlockUpdated(habitat.getBlockPos(), habitat.getBlockState(), habitat.getBlockState(), Block.UPDATE_ALL);
        }
    }

    private static HabitatSpawn spawn(Species species, HyperspaceCluster.Member member, String properties, float weight, boolean alpha) {
        HabitatSpawn spawn = new HabitatSpawn();
        spawn.setSpecies(species);
        spawn.setSpawnablePositionType(member.position());
        spawn.setBucket(BUCKET);
        spawn.setWeight(weight);
        spawn.setLevelRange(alpha ? member.alphaLevel() : member.level());
        spawn.setModifiers(PokemonProperties.Companion.parse(properties));
        return spawn;
    }

    private static String speciesId(HyperspaceCluster.Member member) {
        Species species = PokemonSpecies.getByName(member.speciesName());
        // Unknown species still get an id, built in the cobblemon namespace from the raw name.
        return species != null ? species.getResourceIdentifier().toString() : "cobblemon:" + member.speciesName();
    }
}

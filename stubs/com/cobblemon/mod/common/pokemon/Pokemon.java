// Stand-in for Cobblemon's Pokemon: one Pokémon's data (species, level, shininess, alpha, hidden ability, moves, IVs,
// marks) and, while it is out, its entity.
package com.cobblemon.mod.common.pokemon;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private int level;
    private boolean shiny;
    private boolean alpha;
    private boolean hiddenAbility;
    private final MoveSet moveSet = new MoveSet();
    private final IVs ivs = new IVs();
    private final Set<Mark> marks = new HashSet<>();
    @Nullable private PokemonEntity entity;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
    }

    /** A Pokémon of the species of that name: the registered one, else an implemented one of that name. */
    public Pokemon(@Nullable String speciesName, int level, boolean shiny) {
        this(speciesOf(speciesName), level);
        this.shiny = shiny;
    }

    private static Species speciesOf(@Nullable String name) {
        String path = name == null ? "missingno" : name;
        Species registered = PokemonSpecies.INSTANCE.getByName(path);
        return registered != null ? registered : new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", path), true, Set.of());
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public String getSpeciesName() { return species.getName(); }
    /**
     * Always the species' standard form here; in Cobblemon a Pokémon carries its own form, which
     * can be another of its species' forms.
     */
    public FormData getForm() { return species.getStandardForm(); }
    public List<ElementalType> getTypes() { return getForm().getTypes(); }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public boolean isAlpha() { return alpha; }
    public void setAlpha(boolean alpha) { this.alpha = alpha; }
    public boolean hasHiddenAbility() { return hiddenAbility; }
    public void setHiddenAbility(boolean hiddenAbility) { this.hiddenAbility = hiddenAbility; }
    public MoveSet getMoveSet() { return moveSet; }
    public IVs getIvs() { return ivs; }
    public Set<Mark> getMarks() { return Collections.unmodifiableSet(marks); }

    public boolean hasLabels(String... labels) {
        return species.getLabels().containsAll(List.of(labels));
    }

    /** Gives the mark (and, in Cobblemon, makes it the active one when asked). */
    public void exchangeMark(Mark mark, boolean setActive) { marks.add(mark); }

    public MutableComponent getDisplayName(boolean showTitle) {
        return Component.translatable("cobblemon.species." + species.getName() + ".name");
    }

    @Nullable public PokemonEntity getEntity() { return entity; }
    public void setEntity(@Nullable PokemonEntity entity) { this.entity = entity; }

    /** Sends the Pokémon out at {@code position}: its entity joins the level. */
    public PokemonEntity sendOut(ServerLevel level, Vec3 position) {
        PokemonEntity out = new PokemonEntity(level, this, com.cobblemon.mod.common.CobblemonEntities.POKEMON);
        out.moveTo(position.x, position.y, position.z, 0.0F, 0.0F);
        level.addFreshEntity(out);
        return out;
    }
}

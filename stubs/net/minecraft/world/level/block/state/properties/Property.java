// Stand-in for Minecraft's Property: a named, finite set of values a block state can take.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Properties compare by identity here, since there is no equals override. Minecraft's Property
 * compares them by name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String serialized) {
        for (T value : getPossibleValues()) {
            if (getName(value).equals(serialized)) return Optional.of(value);
        }
        return Optional.empty();
    }

    @Override public String toString() { return "Property{name=" + name + ", clazz=" + clazz.getSimpleName() + "}"; }
}

// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, defined once by its class chain and
// held here; packed for a client, whose copy of the entity takes them.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Item<?>> items;

    private SynchedEntityData(Entity entity, Map<Integer, Item<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /** Ids follow on from those of the class's superclasses, so one entity never holds two values under one id. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int last = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer id = LAST_ID.get(c);
            if (id != null) {
                last = id;
                break;
            }
        }
        // No upper bound is checked, unlike Minecraft, which rejects ids above 254.
        int id = last + 1;
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /**
     * The value is always stored as a copy, and no dirty flag is set and the entity is never told,
     * where Minecraft marks changed values dirty and calls the entity's onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        item(accessor).value = accessor.serializer().copy(value);
    }

    /** Every value, as sent to a client. */
    public List<DataValue<?>> packAll() {
        return items.values().stream().<DataValue<?>>map(Item::pack).toList();
    }

    /** Takes the values a server sent. */
    public void assignValues(List<DataValue<?>> values) {
        // Unlike Minecraft, this stub never notifies the entity through onSyncedDataUpdated of the
        // values it takes.
        values.forEach(value -> value.assignTo(items.get(value.id())));
    }

    /** One synced value, as sent. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        @SuppressWarnings("unchecked")
        private void assignTo(Item<?> item) {
            ((Item<T>) item).value = serializer.copy(value);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> accessor) {
        Item<?> item = items.get(accessor.id());
        if (item == null || item.accessor != accessor) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined for " + entity.getClass().getName());
        }
        return (Item<T>) item;
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Item<?>> items = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " in " + entity.getClass().getName());
            }
            items.put(accessor.id(), new Item<>(accessor, accessor.serializer().copy(value)));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}

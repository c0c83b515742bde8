// Stand-in for Minecraft's EntityDataSerializer: how a synced value of one type is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}

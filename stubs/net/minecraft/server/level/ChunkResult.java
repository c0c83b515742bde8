// Stand-in for Minecraft's ChunkResult: a chunk, or why there is none.
package net.minecraft.server.level;

import org.jetbrains.annotations.Nullable;

public final class ChunkResult<T> {
    @Nullable private final T value;
    @Nullable private final String error;

    private ChunkResult(@Nullable T value, @Nullable String error) {
        this.value = value;
        this.error = error;
    }

    public static <T> ChunkResult<T> of(T value) { return new ChunkResult<>(value, null); }

    public static <T> ChunkResult<T> error(String error) { return new ChunkResult<>(null, error); }

    public T orElse(T other) { return error == null ? value : other; }
}

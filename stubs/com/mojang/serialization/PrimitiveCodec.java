// Stand-in for DataFixerUpper's primitive codecs: one scalar type, read and written through the format's ops.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

abstract class PrimitiveCodec<A> implements Codec<A> {
    public abstract <T> T write(DynamicOps<T> ops, A value);

    public abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, input));
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        // Ignores the prefix; DataFixerUpper's primitive codecs merge the written value into it.
        return DataResult.success(write(ops, input));
    }
}

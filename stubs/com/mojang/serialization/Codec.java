// Stand-in for DataFixerUpper's Codec: turns a value into plain data (maps, lists, numbers) and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    /**
     * Decodes by casting plain Java objects, so bad data throws; DataFixerUpper's Codec decodes
     * through DynamicOps and reports failure as a DataResult.
     */
    A decode(Object data);

    Codec<Float> FLOAT = of(value -> value, data -> ((Number) data).floatValue());
    Codec<Boolean> BOOL = of(value -> value, data -> (Boolean) data);
    Codec<Long> LONG = of(value -> value, data -> ((Number) data).longValue());
    Codec<Integer> INT = of(value -> value, data -> ((Number) data).intValue());
    Codec<String> STRING = of(value -> value, data -> (String) data);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public A decode(Object data) { return decoder.apply(data); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            List<Object> list = new ArrayList<>();
            for (A value : values) list.add(encode(value));
            return list;
        }, data -> {
            List<A> list = new ArrayList<>();
            for (Object item : (List<?>) data) list.add(decode(item));
            return list;
        });
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, null); }

    default MapCodec<A> optionalFieldOf(String name, A fallback) { return new MapCodec<>(name, this, fallback); }
}

// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields.
package com.mojang.serialization.codecs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

    private Object read(Map<?, ?> data) {
        Object value = data.get(field.name());
        // A missing field with no fallback throws IllegalStateException here, unlike
        // DataFixerUpper, which returns an error DataResult.
        if (value == null && field.fallback() == null) throw new IllegalStateException("Missing field " + field.name());
        return value == null ? field.fallback() : field.codec().decode(value);
    }

    @SuppressWarnings("unchecked")
    private void write(Map<String, Object> data, Object owner) { data.put(field.name(), field.codec().encode(getter.apply((O) owner))); }

    public interface Function8<A, B, C, D, E, F, G, H, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h);
    }

    public static final class Instance<O> {
        /**
         * Only an eight-field group exists here; DataFixerUpper's Instance.group has overloads for
         * one to sixteen fields.
         */
        public <A, B, C, D, E, F, G, H> Products8<O, A, B, C, D, E, F, G, H> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h) {
            return new Products8<>(List.of(a, b, c, d, e, f, g, h));
        }
    }

    public record Products8<O, A, B, C, D, E, F, G, H>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function8<A, B, C, D, E, F, G, H, O> factory) {
            return Codec.of(value -> {
                Map<String, Object> data = new HashMap<>();
                for (RecordCodecBuilder<O, ?> field : fields) field.write(data, value);
                return data;
            }, data -> {
                Object[] v = fields.stream().map(field -> field.read((Map<?, ?>) data)).toArray();
                return factory.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]);
            });
        }
    }
}

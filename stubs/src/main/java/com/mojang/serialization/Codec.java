// Stand-in for DataFixerUpper: turns values into a DynamicOps format and back.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * Unlike DataFixerUpper, encodeStart and parse are the abstract methods here; there is no prefix
 * encode or Pair-returning decode.
 */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer v) { return DataResult.success(ops.createInt(v)); }
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::intValue); }
    };

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B v) { return self.encodeStart(ops, from.apply(v)); }
            public <T> DataResult<B> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(a -> to.apply(a).map(b -> (B) b)); }
        };
    }
}

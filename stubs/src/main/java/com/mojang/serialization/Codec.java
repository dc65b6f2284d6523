// Stand-in for DataFixerUpper: turns values into a DynamicOps format and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String v) { return DataResult.success(ops.createString(v)); }
        public <T> DataResult<String> parse(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean v) { return DataResult.success(ops.createBoolean(v)); }
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    };
    /** Numbers keep their boxed type when written, so INT writes an int tag and DOUBLE a double tag. */
    Codec<Number> NUMBER = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Number v) { return DataResult.success(ops.createNumeric(v)); }
        public <T> DataResult<Number> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in); }
    };
    Codec<Integer> INT = NUMBER.xmap(Number::intValue, i -> i);
    Codec<Long> LONG = NUMBER.xmap(Number::longValue, l -> l);
    Codec<Double> DOUBLE = NUMBER.xmap(Number::doubleValue, d -> d);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        return flatXmap(to, b -> DataResult.success(from.apply(b)));
    }

    default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B v) { return from.apply(v).flatMap(a -> self.encodeStart(ops, a)); }
            public <T> DataResult<B> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(a -> to.apply(a).map(b -> (B) b)); }
        };
    }
}

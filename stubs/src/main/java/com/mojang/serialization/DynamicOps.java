// Stand-in for DataFixerUpper: a format codecs write to and read from (JSON, NBT). Maps are keyed by strings here.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    T createString(String s);

    T createList(Stream<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in order (stand-in form of DFU's getMap/getMapValues). */
    DataResult<Map<String, T>> getMap(T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createByte((byte) (v ? 1 : 0)); }

    default T createByteList(byte[] v) {
        Stream.Builder<T> b = Stream.builder();
        for (byte x : v) b.add(createByte(x));
        return createList(b.build());
    }

    default T createIntList(IntStream v) { return createList(v.mapToObj(this::createInt)); }
    default T createLongList(LongStream v) { return createList(v.mapToObj(this::createLong)); }
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key)) : DataResult.error(() -> "No key " + key + " in " + input));
    }

    /** Copies a value into another format, keeping maps, lists, strings and numbers. */
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this) return (U) input;
        var map = getMap(input).result();
        if (map.isPresent()) {
            Map<String, U> m = new LinkedHashMap<>();
            map.get().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        var list = getStream(input).result();
        if (list.isPresent()) return out.createList(list.get().map(e -> convertTo(out, e)));
        var s = getStringValue(input).result();
        if (s.isPresent()) return out.createString(s.get());
        var n = getNumberValue(input).result();
        return n.isPresent() ? out.createNumeric(n.get()) : out.empty();
    }
}

// Stand-in for DataFixerUpper: a format codecs write to and read from (JSON, NBT). Maps are keyed by strings here.
package com.mojang.serialization;

import java.util.Map;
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

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key)) : DataResult.error(() -> "No key " + key + " in " + input));
    }

    default T createInt(int v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createNumeric((byte) (v ? 1 : 0)); }
}

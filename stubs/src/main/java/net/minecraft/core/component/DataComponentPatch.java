// Stand-in for Minecraft: how a stack's components differ from its item's defaults (set values and removals).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// A null value marks a default component removed from the stack.
public record DataComponentPatch(Map<DataComponentType<?>, Object> map) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public DataComponentPatch {
        map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}

// Stand-in for Minecraft: a kind of statistic; get(value) gives the one Stat for that value.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class StatType<T> {
    private final Identifier id;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    public synchronized Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    public boolean contains(T value) {
        return stats.containsKey(value);
    }
}

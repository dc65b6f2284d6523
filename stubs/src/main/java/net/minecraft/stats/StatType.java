// Stand-in for Minecraft: a kind of statistic; get(value) gives the one Stat for that value.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public record StatType<T>(Identifier id) {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}

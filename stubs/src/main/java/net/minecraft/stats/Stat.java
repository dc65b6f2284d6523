// Stand-in for Minecraft: one statistic, a value of a stat type (e.g. custom stat minecraft:jump).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}

// Stand-in for Minecraft: one criterion of an advancement, named by its trigger.
package net.minecraft.advancements;

public record Criterion(String trigger) {}

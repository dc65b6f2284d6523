// Stand-in for Minecraft: a registry that answers a default value for unknown ids (air for items and blocks).
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}

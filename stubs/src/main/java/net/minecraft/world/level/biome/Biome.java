// Stand-in for Minecraft: a biome; the stand-in's biomes carry no climate, levels hold them by Holder.
package net.minecraft.world.level.biome;

public final class Biome {
}

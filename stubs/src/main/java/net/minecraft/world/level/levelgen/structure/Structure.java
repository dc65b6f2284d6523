// Stand-in for Minecraft: a structure type (village, mineshaft...); where one stands is the server's StructureManager's.
package net.minecraft.world.level.levelgen.structure;

public final class Structure {
}

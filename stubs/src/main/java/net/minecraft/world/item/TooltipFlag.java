// Stand-in for Minecraft: whether tooltips show advanced (F3+H) details.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}

// Stand-in for Minecraft: which parts of an item's tooltip are shown.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
}

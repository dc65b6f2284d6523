// Stand-in for Minecraft: a mouse button press or release at a GUI position.
package net.minecraft.client.input;

/** Button 0 is left, 1 right, 2 middle. */
public record MouseButtonEvent(double x, double y, int button) {}

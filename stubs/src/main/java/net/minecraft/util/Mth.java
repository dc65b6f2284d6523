// Stand-in for Minecraft: the game's maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /**
     * Exact here; the game's sine uses a lookup table.
     */
    public static float sin(double v) { return (float) Math.sin(v); }
}

// Stand-in for Minecraft: input kinds and key codes (GLFW's numbers).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_F1 = 290;
    public static final int MOD_SHIFT = 1;

    // Only keyboard keys are pressed here.
    public enum Type { KEYBOARD }
}

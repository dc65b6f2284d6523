// Stand-in for Minecraft: a key press sent to a screen.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & InputConstants.MOD_SHIFT) != 0;
    }
}

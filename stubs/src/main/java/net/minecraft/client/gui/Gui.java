// Stand-in for Minecraft: the in-game GUI state: the open screen, the toasts and the HUD's hidden flag.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    private final ToastManager toasts;
    public final Hud hud = new Hud();
    @Nullable private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.toasts = new ToastManager(minecraft);
    }

    @Nullable
    public Screen screen() {
        return screen;
    }

    /** The new screen is (re)initialised at the GUI size. */
    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) next.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }

    public ToastManager toastManager() {
        return toasts;
    }

    /** F1's flag: while hidden no HUD is drawn. */
    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
        public void setHidden(boolean hidden) { this.hidden = hidden; }
    }
}

// Stand-in for Minecraft: a notification in the top-right corner, kept while it wants to be shown.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

public interface Toast {
    Visibility getWantedVisibility();

    /** Called each client tick with how long the toast has been fully shown. */
    void update(ToastManager manager, long fullyVisibleForMs);

    /** Played once when the toast first shows. */
    @Nullable
    default SoundEvent getSoundEvent() {
        return null;
    }

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long fullyVisibleForMs);

    default int width() { return 160; }
    default int height() { return 32; }

    enum Visibility { SHOW, HIDE }
}

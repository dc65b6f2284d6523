// Stand-in for the Fabric API: screen events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    private ScreenEvents() {}

    /** Fired after a screen's init() on every (re)initialisation, with the GUI size. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (mc, s, w, h) -> l.forEach(e -> e.afterInit(mc, s, w, h)));

    @FunctionalInterface
    public interface AfterInit { void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight); }
}

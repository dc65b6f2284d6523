// Stand-in for the Fabric API: the local client's play connection leaving.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    // The handler is the stand-in's connection object (the game's client packet listener has no stand-in).
    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (h, c) -> l.forEach(e -> e.onPlayDisconnect(h, c)));

    @FunctionalInterface public interface Disconnect { void onPlayDisconnect(Object handler, Minecraft client); }
}

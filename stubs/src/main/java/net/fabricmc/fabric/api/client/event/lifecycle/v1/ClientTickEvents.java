// Stand-in for the Fabric API: client tick events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Unlike Fabric's class, there are no start or world tick events.
 */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> mc -> l.forEach(e -> e.onEndTick(mc)));

    @FunctionalInterface public interface EndTick { void onEndTick(Minecraft client); }
}

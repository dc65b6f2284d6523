// Stand-in for Minecraft: partial-tick time handed to renderers.
package net.minecraft.client;

public interface DeltaTracker {
    /** Frames are drawn once per tick here, so the partial tick is always whole. */
    DeltaTracker ONE = runsNormally -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

// Stand-in for Minecraft: whether (and when) one criterion was obtained.
package net.minecraft.advancements;

import java.time.Instant;
import org.jetbrains.annotations.Nullable;

public class CriterionProgress {
    private @Nullable Instant obtained;

    public boolean isDone() { return obtained != null; }
    public void grant() { obtained = Instant.now(); }
}

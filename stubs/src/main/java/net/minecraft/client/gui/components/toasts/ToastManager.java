// Stand-in for Minecraft: shows up to five toasts at once (one 32 px slot each), queues the rest, drops those that ask to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class ToastManager {
    private final Minecraft minecraft;
    private final Deque<Toast> queued = new ArrayDeque<>();
    private final Toast[] slots = new Toast[5];
    private final long[] visibleMs = new long[5];

    public ToastManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        queued.add(toast);
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    public void clear() {
        queued.clear();
        Arrays.fill(slots, null);
    }

    /** Stand-in: the toasts on screen now, top first. */
    public List<Toast> visibleToasts() {
        return Arrays.stream(slots).filter(Objects::nonNull).toList();
    }

    /** Advances shown toasts by one tick's time (their update decides to hide), then fills free slots from the queue with their sound. */
    public void tick(long ms) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) continue;
            visibleMs[i] += ms;
            slots[i].update(this, visibleMs[i]);
            if (slots[i].getWantedVisibility() == Toast.Visibility.HIDE) slots[i] = null;
        }
        for (int i = 0; i < slots.length && !queued.isEmpty(); i++) {
            if (slots[i] != null) continue;
            Toast t = slots[i] = queued.poll();
            visibleMs[i] = 0;
            if (t.getSoundEvent() != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(t.getSoundEvent(), 1.0f, 1.0f));
            t.update(this, 0);
        }
    }

    public void extractRenderState(GuiGraphicsExtractor g, Font font) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) continue;
            g.pose().pushMatrix();
            g.pose().translate(g.guiWidth() - slots[i].width(), i * 32);
            slots[i].extractRenderState(g, font, visibleMs[i]);
            g.pose().popMatrix();
        }
    }
}

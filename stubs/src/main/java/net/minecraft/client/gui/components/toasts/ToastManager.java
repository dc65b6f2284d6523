// Stand-in for Minecraft: shows up to five toasts at once, queues the rest, and drops those that ask to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

public class ToastManager {
    private static final int SLOTS = 5;
    private final Minecraft minecraft;
    private final Deque<Toast> queued = new ArrayDeque<>();
    private final List<Shown> shown = new ArrayList<>();

    private static final class Shown {
        final Toast toast;
        final int slot;
        long visibleMs;

        Shown(Toast toast, int slot) {
            this.toast = toast;
            this.slot = slot;
        }

        int slots() {
            return Math.max(1, (toast.height() + 31) / 32);
        }
    }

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
        shown.clear();
    }

    /** Stand-in: the toasts on screen now, top first. */
    public List<Toast> visibleToasts() {
        List<Toast> out = new ArrayList<>();
        for (Shown s : shown) out.add(s.toast);
        return out;
    }

    public List<Toast> queuedToasts() {
        return new ArrayList<>(queued);
    }

    /** Advances shown toasts by one tick's time, hides those that ask to, then fills free slots from the queue. */
    public void tick(long ms) {
        for (Shown s : new ArrayList<>(shown)) {
            s.visibleMs += ms;
            s.toast.update(this, s.visibleMs);
            if (s.toast.getWantedVisibility() == Toast.Visibility.HIDE) shown.remove(s);
        }
        while (!queued.isEmpty()) {
            Toast next = queued.peek();
            int need = Math.max(1, (next.height() + 31) / 32);
            int slot = freeSlot(need);
            if (slot < 0) break;
            queued.poll();
            Shown s = new Shown(next, slot);
            shown.add(s);
            SoundEvent sound = next.getSoundEvent();
            if (sound != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0f, 1.0f));
            next.update(this, 0);
        }
    }

    private int freeSlot(int need) {
        for (int start = 0; start + need <= SLOTS; start++) {
            boolean free = true;
            for (Shown s : shown)
                if (s.slot < start + need && start < s.slot + s.slots()) free = false;
            if (free) return start;
        }
        return -1;
    }

    public void extractRenderState(GuiGraphicsExtractor g, Font font) {
        for (Shown s : shown) {
            g.pose().pushMatrix();
            g.pose().translate(g.guiWidth() - s.toast.width(), s.slot * 32);
            s.toast.extractRenderState(g, font, s.visibleMs);
            g.pose().popMatrix();
        }
    }
}

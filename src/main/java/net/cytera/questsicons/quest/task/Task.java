/*
 * Base type for quest tasks: each subclass names its type and supplies a fallback title and icon,
 * and may change the maximum progress or enable a submit button or periodic detection.
 * Serialization writes the shared base fields plus the type string. Progress is kept outside the
 * task and reached through a TaskContext, which detect and submit receive along with the player.
 */
package net.cytera.questsicons.quest.task;

import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class Task extends QuestObject {
    public Quest quest;

    public abstract String type();

    /**
     * The default of 1 makes a task a single done-or-not step, which progressText shows as a tick
     * or a cross.
     */
    public long maxProgress() {
        return 1;
    }

    public void read(CompoundTag tag) {
        readBase(tag);
    }

    public void write(CompoundTag tag) {
        writeBase(tag);
        // The base read does not consume this key; it only restores the shared fields.
        tag.putString("type", type());
    }

    public final CompoundTag write() {
        var t = new CompoundTag();
        write(t);
        return t;
    }

    protected abstract Component defaultTitle(HolderLookup.Provider registries);

    protected abstract ItemStack defaultIcon(HolderLookup.Provider registries);

    public Component title(HolderLookup.Provider registries) {
        // An empty custom title falls back to the subclass default.
        return title.isEmpty() ? defaultTitle(registries) : text(title);
    }

    @Override
    public ItemStack displayIcon(HolderLookup.Provider registries) {
        return icon.isEmpty() ? defaultIcon(registries) : icon.stack(registries);
    }

    public boolean hasSubmitButton() {
        return false;
    }

    public Component submitLabel() {
        return Component.translatable("questsicons.gui.submit");
    }

    public boolean autoDetect() {
        return false;
    }

    public int detectInterval() {
        return 20;
    }

    public void detect(ServerPlayer player, TaskContext ctx) {
    }

    public void submit(ServerPlayer player, TaskContext ctx) {
    }

    public String progressText(long progress) {
        var max = maxProgress();

        if (max <= 1L) {
            // With max 1, progress 1 gives a tick and progress 0 gives a cross.
            return progress >= max ? "\u2714" : "\u2716";
        } else {
            // Progress is capped for display, so progress 7 with max 5 shows "5/5".
            return Math.min(progress, max) + "/" + max;
        }
    }

    public interface TaskContext {
        long get();

        void set(long progress);

        /**
         * Built on get and set, so implementations need only those two.
         */
        default void add(long progress) {
            set(get() + progress);
        }

        HolderLookup.Provider registries();
    }
}
